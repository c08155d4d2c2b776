package co.valmera.app.data.model.videostore.content

import java.io.Serializable

/**
 * One item of a course's content: a folder, video, file or test (type, see AppConstants.ContentType), with its
 * lock, view limits and player details.
 */
class ContentBaseModel : Serializable {
    /**
     * Serializable so the item can be written out whole with Java serialization; every nested type
     * it holds (Label, ContentFolderResourceModel) must stay Serializable too, or writing it fails
     * with NotSerializableException.
     */
    var id: Int = 0
    var name: String? = null
    var description: String? = null
    var type: Int = 0
    var status: Int? = null
    var url: String? = null
    var vidKey: String? = null
    var thumbnailUrl: String? = null
    var watermarkUrl: String? = null
    var duration: String? = null
    var durationInMiliSecond: Long = 0
    /**
     * Nullable, unlike durationInMiliSecond: null means no seek position came with the item, which
     * is not the same as a seek of 0.
     */
    var lastSeek: Long? = null
    var videoCountAvailable: Int? = null
    var videoDurationAvailable: Long? = null
    var videoMaxCount: Int? = null
    var videoMaxDuration: Long? = null
    var videoCountKey: String? = null
    var videoCountColor: String? = null
    var videoDurationKey: String? = null
    var videoDurationColor: String? = null
    var thresholdText: String? = null
    var thresholdColor: String? = null
    var securedDownloads: Int? = null
    /**
     * Defaults to -1, not 0 like id, so an item whose course was never filled keeps -1.
     */
    var courseId: Int = -1
    var videoType: String = ""
    var isSamplingEnabled: Int? = null
    var samplingDuration: Long? = null
    var isTestNative: Int = 0
    var testId: Int? = null
    var cmsAccessToken: String? = null
    var testUrl: String? = null
    var totalAttempts: Int = 0
    var numberOfAttemptsRemaining: Int = 0
    var scoredMarks: Double? = null
    /**
     * Both chips reuse Label; a field added there shows up on emblem and tag alike.
     */
    var emblem: Label? = null
    var tag: Label? = null
    var locked: Int? = null
    var scheduledMessage: String? = null
    var isAgora: Int? = null

    /** A coloured text chip shown on the item. */
    class Label : Serializable {
        var text: String? = null
        var color: String? = null
        var bgColor: String? = null
    }

    /** How many videos, files and tests a folder (or an update) holds. */
    class ContentFolderResourceModel : Serializable {
        var videos: Int? = null
        var files: Int? = null
        var tests: Int? = null
    }
}
