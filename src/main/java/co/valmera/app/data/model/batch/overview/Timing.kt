package co.valmera.app.data.model.batch.overview

import java.io.Serializable

/**
 * A class of a batch on a day: subject, faculty, times and its attendance.
 */
class Timing : Serializable {
    /**
     * -1 means no class id was given.
     */
    var classId: Int = -1
    var subjectName: String? = null
    var facultyName: String? = null
    var facultyImageUrl: String? = null
    var start: String? = null
    var end: String? = null
    /**
     * Int flags that stay 0 unless set.
     */
    var canTakeAttendance: Int = 0
    var marked: Int = 0
    var presentStudents: Int? = null
    /** The students saved present for this class and day. */
    var presentStudentIds: ArrayList<Int>? = null
    var totalStudents: Int? = null
}
