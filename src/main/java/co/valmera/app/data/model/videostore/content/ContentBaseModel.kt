package co.valmera.app.data.model.videostore.content

import java.io.Serializable

/**
 * A content item (video, document or test) as the API lists it.
 */
data class ContentBaseModel(
    var id: Int = -1,
    var name: String? = null,
    var description: String? = null,
    var type: Int = -1,
    var status: Int? = null,
    var url: String? = null,
    var vidKey: String? = null,
    var thumbnailUrl: String? = null,
    var watermarkUrl: String? = null,
    var duration: String? = null,
    var durationInMiliSecond: Long = 0L,
    var lastSeek: Long? = null,
    var videoCountAvailable: Int? = null,
    var videoDurationAvailable: Long? = null,
    var videoMaxCount: Int? = null,
    var videoMaxDuration: Long? = null,
    var securedDownloads: Int? = null,
    var courseId: Int = -1,
    var videoType: String = "",
    var isTestNative: Int = 0,
    var testId: Int? = null,
    var cmsAccessToken: String? = null,
    var testUrl: String? = null,
    var totalAttempts: Int = 0,
    var numberOfAttemptsRemaining: Int = 0,
    var scoredMarks: Double? = null,
    var isAgora: Int? = null,
    var createdAt: String? = null
) : Serializable
