package co.valmera.app.data.model.videostore.course

/**
 * A list of courses.
 */
class CourseListModel {
    var courseList: CourseList = CourseList()

    class CourseList {
        var courses: List<Course>? = null
    }

    class Course {
        var id: Int = 0
        var name: String? = null
        var price: Long? = null
    }
}
