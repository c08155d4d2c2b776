package co.valmera.app.data.model.studentprofile.batch

/**
 * A student's standing in one batch: names, status, permission and attendance.
 */
class BatchProgressModel(var batchId: Int = 0, var batchCode: String = "", var name: String? = null,
                         var courseName: String? = null, var categoryName: String? = null, var hasPermission: Int? = null,
                         var isActive: Int = 1, var createdDate: String = "", var attendace: Attendance? = null) {
    /**
     * Classes attended out of the total, e.g. 18 of 20; both counts default to 0.
     */
    class Attendance(var classesAttended: Int = 0, var totalClasses: Int = 0)
}
