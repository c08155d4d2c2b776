/*
 * Lists a user's courses as inflated rows in a LinearLayout, one row per course, or shows an empty
 * text. loadData picks the presenter call by whether the metadata has a user id. The presenter
 * answers with showCourses or showEmptyState, and each answer rebuilds or clears the rows.
 */
package co.valmera.app.ui.common.userprofile.course

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import co.april2019.bgt.R
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import co.valmera.app.ui.common.userprofile.base.BaseProfileFragment
import javax.inject.Inject

/** The Courses tab: the profile's user's courses, one row each (name, tutor, progress). */
class CoursesFragment : BaseProfileFragment(), CoursesMvpView {

    @Inject
    lateinit var presenter: @JvmSuppressWildcards CoursesMvpPresenter<CoursesMvpView>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection comes before onAttach because presenter is lateinit.
        getActivityComponent().inject(this)
        presenter.onAttach(this)
        return inflater.inflate(R.layout.fragment_profile_courses, container, false)
    }

    override fun setupViews(view: View) {
        // No list to set up; loads only a visible tab that has not loaded yet.
        if (isVisibleToUser && !isInitialized()) loadData()
    }

    override fun loadData() {
        // With a user id, that user's courses are loaded, and a null tab category is sent as -1.
        // Without one, loadCourses is called with no page or limit.
        metaData?.userId?.let { presenter.loadUserCourses(it, tab?.tabCategory ?: -1) } ?: presenter.loadCourses(null, null)
        setDataLoaded(true)
    }

    override fun showCourses(courses: CoursesTabResponse.ResponseData?) {
        // Returns before touching anything when the view is gone.
        val list = view?.findViewById<LinearLayout>(R.id.ll_courses) ?: return
        view?.findViewById<TextView>(R.id.tv_courses_empty)?.visibility = View.GONE
        // Old rows are removed first, so a reload does not add a second copy of each course.
        list.removeAllViews()
        courses?.courses?.forEach { course ->
            val row = layoutInflater.inflate(R.layout.layout_profile_course_item, list, false)
            row.findViewById<TextView>(R.id.tv_course_name).text = course.name
            // Missing values fall back: with no tutor and no progress the text reads "by - · 0%
            // done".
            row.findViewById<TextView>(R.id.tv_course_detail).text = "by ${course.tutorName ?: "-"} · ${course.progress ?: 0}% done"
            list.addView(row)
        }
    }

    override fun showEmptyState() {
        // Rows are cleared so the empty text is not shown under old courses.
        view?.findViewById<LinearLayout>(R.id.ll_courses)?.removeAllViews()
        view?.findViewById<TextView>(R.id.tv_courses_empty)?.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        // Detached before the view goes, so later answers find no view.
        presenter.onDetach()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(metaData: MetaData?, tab: Tab) = CoursesFragment().apply {
            arguments = Bundle().apply {
                putParcelable(metaDataExtraKey, metaData)
                putParcelable(tabExtraKey, tab)
            }
        }
    }
}
