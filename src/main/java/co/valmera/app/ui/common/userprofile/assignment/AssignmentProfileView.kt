/*
 * Declares the callbacks the profile screen receives. These are full or filtered assignment lists,
 * courses and batch progress, plus a no-data signal that carries no payload.
 */
package co.valmera.app.ui.common.userprofile.assignment

import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.ui.base.MvpView
import java.util.ArrayList

interface AssignmentProfileView: MvpView {
    fun showAssignments(assignments: ArrayList<AssignmentModel>)

    fun showFilteredAssignments(assignments: ArrayList<AssignmentModel>)

    fun showCourses(courses: ArrayList<CourseModel>)

    fun showBatchProgress(progresses: ArrayList<BatchProgressModel>)

    /**
     * This is a separate callback from the list-showing ones.
     */
    fun showNoData()
}
