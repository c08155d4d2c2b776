package co.valmera.app.data.model.videostore.overview.faculty

/**
 * The answer to adding faculty members from contacts.
 */
class FacultyAddedResponseModel {
    var message: String? = null
    /**
     * Number of members the server added; 0 when the field is absent.
     */
    var added: Int = 0
}

/**
 * A faculty member's new active state, as sent to the server.
 */
class UpdateFacultyModel(var id: Int, var active: Int)

/**
 * The answer to a faculty status update.
 */
class UpdateFacultyResponseModel {
    var message: String? = null
}

/**
 * One page of a course's faculty.
 */
class AllFacultiesResponseModel {
    var allFacultiesModel: AllFacultiesModel? = null
}

/**
 * The page's list sits two levels down, allFacultiesModel.facultiesModel.facultiesInfoList, and
 * any level may be null.
 */
class AllFacultiesModel {
    var facultiesModel: FacultiesModel? = null

    class FacultiesModel {
        var facultiesInfoList: List<FacultyInfo>? = null
    }

    class FacultyInfo {
        var id: Int = 0
        var name: String? = null
        var mobile: String? = null
        /**
         * The same Int flag that UpdateFacultyModel sends back.
         */
        var active: Int = 0
    }
}
