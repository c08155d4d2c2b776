/*
 * Renders each Timing as an attendance card in a RecyclerView and forwards taps on rows with
 * attendance rights to the BatchDetailsView listener, passing the row position. The adapter keeps
 * the list it was given, not a copy, so addEvents changes the caller's list too. When that list is
 * null, every call sees zero rows and addEvents stores nothing.
 */
package co.valmera.app.ui.tutor.batchdetails.attendance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.utils.AppConstants.CardUserType
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ViewUtils
import kotlinx.android.synthetic.main.item_tutor_event.view.*

class BatchDetailsAdapter(
    private val mContext: Context,
    private var events: ArrayList<Timing>?,
    private val editable: Boolean
) : RecyclerView.Adapter<BatchDetailsAdapter.TimingViewHolder>() {

    // Stays null until setListener runs. Until then, taps on rows with attendance rights do
    // nothing.
    private var listener: BatchDetailsView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimingViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_tutor_event, parent, false)
        return TimingViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: TimingViewHolder, position: Int) {
        val timing = events?.get(position)
        if (timing != null) {
            holder.bind(timing)
        }
    }

    fun setListener(listener: BatchDetailsView?) {
        this.listener = listener
    }

    /** The row at [position], or null for NO_POSITION. */
    fun getItem(position: Int): Timing? = events?.getOrNull(position)

    fun getListener(): BatchDetailsView? {
        return this.listener
    }

    override fun getItemCount(): Int {
        return events?.size ?: 0
    }

    // With resetDates the rows are replaced; without it the new rows are appended after the old
    // ones. Either way the whole list is redrawn.
    fun addEvents(events: ArrayList<Timing>, resetDates: Boolean) {
        if (resetDates) {
            this.events?.clear()
        }
        this.events?.addAll(events)
        notifyDataSetChanged()
    }


    inner class TimingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val moreIcon: ImageView? = itemView.iv_more
        private val heading = itemView.tvHeading
        private val timingsText = itemView.tv_timings
        private val tutorNameText = itemView.tv_tutor_name
        private val tutorIcon = itemView.iv_tutor_icon
        private val statusText = itemView.tv_status
        private val presentText = itemView.tv_present


        fun getStatusText(): TextView {
            return statusText
        }

        /**
         * Holders are recycled, so every view property set in one branch is set again in the
         * others. Otherwise a row would keep the labels and visibility of the row it last showed.
         */
        fun bind(timing: Timing) {
            heading?.text = timing.subjectName
            tutorNameText?.text = timing.facultyName

            // A time range is shown only when start and end are both present and classId is not
            // -1; a timing with classId -1 shows "No timings" even when its times are set.
            if (timing.start != null && timing.end != null && timing.classId != -1) {
                timingsText?.text =
                        DateUtils.formatTime(timing.start) + " - " + DateUtils.formatTime(timing.end)
            } else {
                timingsText?.text = "No timings"
            }

            ViewUtils.loadCircularImage(
                tutorIcon, timing.facultyImageUrl, ViewUtils.getLetterDrawable(
                    timing.facultyName, "#1e88f5"))

            moreIcon?.visibility = View.GONE

            // Grey is the default colour, used when attendance can't be taken; both attendance
            // states below switch it to the primary colour.
            statusText?.setTextColor(mContext.resources.getColor(R.color.color_666666))

            // There are three card states: no attendance right hides the status; marked shows
            // "Update Attendance" and a count such as "Present - 12/30"; not marked shows "Mark
            // Attendance".
            if(timing.canTakeAttendance == CardUserType.YES.value) {
                statusText?.visibility = View.VISIBLE

                if (timing.marked == CardUserType.YES.value) {
                    presentText?.visibility = View.VISIBLE
                    presentText?.text = "Present - ${timing.presentStudents}/${timing.totalStudents}"
                    statusText?.text = "Update Attendance"
                    moreIcon?.visibility = View.VISIBLE
                    statusText?.setTextColor(
                        mContext.resources.getColor(
                            R.color.colorPrimary))
                }  else {
                    statusText?.text = "Mark Attendance"
                    moreIcon?.visibility = View.VISIBLE
                    presentText?.text = ""
                    presentText?.visibility = View.GONE
                    statusText?.setTextColor(
                        mContext.resources.getColor(
                            R.color.colorPrimary))
                }
            } else {
                presentText?.text = ""
                presentText?.visibility = View.GONE
                moreIcon?.visibility = View.GONE
                statusText?.visibility = View.GONE
            }

            // The click reads the label on screen, not the timing. "Upcoming" and "Ongoing" are
            // refused before the attendance right is checked. adapterPosition is read at tap time,
            // so it follows later moves and can be NO_POSITION.
            itemView.setOnClickListener {
                val status = getStatusText().text
                if (status != "Upcoming" && status != "Ongoing") {
                    if (timing.canTakeAttendance == CardUserType.YES.value) {
                        listener?.markAttendance(adapterPosition)
                    } else  {
                        Toast.makeText(mContext, "You can't take attendance!", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(mContext, "Class is not over yet!", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
