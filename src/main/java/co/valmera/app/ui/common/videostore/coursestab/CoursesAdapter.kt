/*
 * Binds store courses to item_online_course rows and passes each tap to the lambda given to the
 * constructor. setCourses replaces the whole list and redraws every row. addCourses appends a page
 * and notifies only the inserted range, so rows already shown stay as they are.
 */
package co.valmera.app.ui.common.videostore.coursestab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.videostore.course.CourseListModel

/**
 * The courses of a store tab: name, description and price (in hundredths); a tap opens the course.
 */
class CoursesAdapter(private val onCourseClicked: (CourseListModel.Course) -> Unit) :
        RecyclerView.Adapter<CoursesAdapter.CourseViewHolder>() {

    private val courses = ArrayList<CourseListModel.Course>()

    fun setCourses(list: List<CourseListModel.Course>) {
        courses.clear()
        courses.addAll(list)
        notifyDataSetChanged()
    }

    fun addCourses(list: List<CourseListModel.Course>) {
        val start = courses.size
        courses.addAll(list)
        // start is the size before appending: with 10 courses shown and 5 added, positions 10 to
        // 14 are reported as inserted.
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount(): Int = courses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder =
            CourseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_online_course, parent, false))

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val course = courses[position]
        holder.name.text = course.name
        holder.description.text = course.description
        // A null price counts as 0 and shows the free label. A price of 1999 is passed to
        // course_price as 19.99.
        val price = course.price ?: 0
        holder.price.text = if (price > 0) holder.itemView.context.getString(R.string.course_price, price / 100.0)
        else holder.itemView.context.getString(R.string.course_free)
        // The lambda captures the course bound now, so a recycled row reports the course it
        // currently shows.
        holder.itemView.setOnClickListener { onCourseClicked(course) }
    }

    class CourseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_course_name)
        val description: TextView = view.findViewById(R.id.tv_course_description)
        val price: TextView = view.findViewById(R.id.tv_course_price)
    }
}
