/*
 * Holds a parsed course-updates answer: an optional wrapper with metadata (last change time and
 * folder resources) and the changed content items, a list that starts empty rather than null.
 */
package co.valmera.app.data.model.videostore.contentupdates

import co.valmera.app.data.model.videostore.content.ContentBaseModel

/**
 * A course's content updates the user has not accepted yet.
 */
class GetCourseUpdatesModel {
    var courseUpdateBaseModel: CourseUpdateBaseModel? = null

    class CourseUpdateBaseModel {
        var metaData: MetaData? = null
        var contentUpdates: ArrayList<ContentBaseModel> = arrayListOf()
    }

    class MetaData {
        var lastModified: String? = null
        var resources: ContentBaseModel.ContentFolderResourceModel? = null
    }
}
