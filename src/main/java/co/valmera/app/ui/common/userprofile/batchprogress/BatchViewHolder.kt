/*
 * Binds one BatchProgressModel into a batch row: names, an inactive label, an options icon, and
 * attendance shown as a count, a percentage and a tinted progress bar. Tapping the row reports the
 * batch code and permission to onOptionsClicked. Tapping the options icon goes through
 * onOptionsClick, which shows a toast when permission is missing and otherwise calls
 * onBatchSelected. canManage comes from the adapter and counts as permission alongside the
 * per-batch hasPermission flag.
 */
package co.valmera.app.ui.common.userprofile.batchprogress

import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ViewUtils
import java.util.Locale

class BatchViewHolder(itemView: View, private val canManage: Boolean) : RecyclerView.ViewHolder(itemView) {

    private val batchNameView: TextView = itemView.findViewById(R.id.tvBatchName)
    private val courseNameView: TextView = itemView.findViewById(R.id.tvCourseName)
    private val categoryNameView: TextView = itemView.findViewById(R.id.tvCategoryName)
    private val inactiveLabelView: TextView = itemView.findViewById(R.id.tv_inactive_label)
    private val optionsView: ImageView = itemView.findViewById(R.id.ivOptions)
    private val attendancePercentageView: TextView = itemView.findViewById(R.id.tvAttendancePercentage)
    private val attendanceView: TextView = itemView.findViewById(R.id.tvAttendance)
    private val progressBar: ProgressBar = itemView.findViewById(R.id.pb_view_progress)

    fun bind(batch: BatchProgressModel, actionListener: BatchListAdapter.BatchActionListener?) {
        // The row click fires for every batch, whether or not the user may manage it; only the
        // permission flag tells them apart.
        itemView.setOnClickListener {
            actionListener?.onOptionsClicked(
                batch.hasPermission == AppConstants.CardUserType.YES.value,
                batch.batchCode
            )
        }
        batchNameView.text = batch.name
        courseNameView.text = batch.courseName
        categoryNameView.text = batch.categoryName

        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        if (canManage || batch.hasPermission == AppConstants.CardUserType.YES.value) {
            optionsView.visibility = View.VISIBLE
            optionsView.setOnClickListener {
                onOptionsClick(batch, actionListener, it)
            }
        } else optionsView.visibility = View.INVISIBLE

        // Any isActive value other than YES shows the inactive label.
        if (batch.isActive == AppConstants.CardUserType.YES.value)
            inactiveLabelView.visibility = View.INVISIBLE
        else
            inactiveLabelView.visibility = View.VISIBLE

        // For example, 3 attended out of 4 total gives 75f, which shows as "3/4" and "Classes
        // attended (75.00%)". Zero total classes gives 0f, not NaN.
        if (batch.attendace == null)
            attendanceView.text = "0/0"
        val attendancePercentage = if (batch.attendace?.classesAttended != null) {
            if (batch.attendace?.totalClasses != null) {
                attendanceView.text = String.format(
                    Locale.getDefault(),
                    "%d/%d",
                    batch.attendace?.classesAttended,
                    batch.attendace?.totalClasses
                )
                // A zero total is checked first so the division never runs with a zero divisor.
                if (batch.attendace!!.totalClasses == 0) 0f
                else batch.attendace!!.classesAttended.toFloat() / batch.attendace!!.totalClasses * 100f
            } else 0f
        } else 0f
        // Exactly zero prints "0%"; anything else prints two decimals in the default locale, e.g.
        // 2 of 3 gives "Classes attended (66.67%)".
        if (attendancePercentage == 0f)
            attendancePercentageView.text = "Classes attended (0%)"
        else attendancePercentageView.text =
            String.format(Locale.getDefault(), "Classes attended (%.2f", attendancePercentage) + "%)"
        // Bands: below 31 uses progress_0_30, from 31 up to below 60 uses progress_31_60, and 60
        // or more uses progress_61_100; e.g. 30.5 falls in the first band and 60 in the last.
        val color = when {
            attendancePercentage < 31f -> R.color.progress_0_30
            attendancePercentage < 60 -> R.color.progress_31_60
            else -> R.color.progress_61_100
        }
        // Tints only the layer with id android.R.id.progress; the cast requires the bar's
        // progressDrawable to be a LayerDrawable.
        ViewUtils.tintDrawable(
            (progressBar.progressDrawable as LayerDrawable).findDrawableByLayerId(android.R.id.progress),
            ContextCompat.getColor(itemView.context, color)
        )
        // toInt truncates, so 66.67 sets a progress of 66.
        progressBar.progress = attendancePercentage.toInt()

    }

    /**
     * This repeats the visibility rule from bind. The listener receives isActive as its status
     * argument.
     */
    private fun onOptionsClick(
        batch: BatchProgressModel,
        actionListener: BatchListAdapter.BatchActionListener?,
        it: View?
    ) {
        if (!canManage && batch.hasPermission != AppConstants.CardUserType.YES.value)
            Toast.makeText(itemView.context, "You don't have permission", Toast.LENGTH_SHORT).show()
        else if (actionListener != null)
            // With no listener, the tap does nothing.
            actionListener.onBatchSelected(
                batch.batchId,
                batch.batchCode,
                batch.isActive,
                batch.createdDate
            )
    }

}
