package co.valmera.app.data.model.videostore.course

/**
 * The answer of a course listing call: one page of courses.
 */
data class CourseListModel(
    var courseList: CourseList = CourseList()
) {
    data class CourseList(
        var courses: ArrayList<Course>? = null,
        var totalCount: Int? = null
    )

    /** A course of the store, as a list shows it. */
    data class Course(
        var id: Int = 0,
        var name: String? = null,
        var description: String? = null,
        var price: Int = 0
    )
}
