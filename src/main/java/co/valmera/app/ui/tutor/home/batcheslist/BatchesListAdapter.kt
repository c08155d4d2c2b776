/*
 * Renders BatchNew items as cards with a name, an optional label, up to three student avatars,
 * either a student count or an add-students prompt, and an asked-to-join count. Only the last card
 * shows a footer. updateBatches replaces or appends the data and then redraws everything. Clicks
 * go to one BatchClickListener given through setBatchClickListener, and while none is set they are
 * ignored.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.databinding.ItemBatchBinding
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.ui.common.utils.isGreaterThan
import co.valmera.app.ui.common.utils.isNotNull
import co.valmera.app.ui.common.utils.toVisibility
import co.valmera.app.utils.ViewUtils
import java.util.Locale

class BatchesListAdapter(
        private val context: Context,
        private var batchList: ArrayList<BatchesListingModel.BatchNew>
) : RecyclerView.Adapter<BatchesListAdapter.BatchViewHolder>() {

    /**
     * Null until setBatchClickListener is called; every click path checks it before calling out.
     */
    private var batchClickListener: BatchClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        return createBatchViewHolder(parent)
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int {
        return batchList.size
    }

    /**
     * With isFresh true, the current list object is cleared and refilled in place. With false, the
     * new items are appended, and an empty current list is first swapped for a new one owned by
     * the adapter.
     */
    fun updateBatches(batchList: ArrayList<BatchesListingModel.BatchNew>, isFresh: Boolean) {
        when (isFresh) {
            true -> {
                this.batchList.clear()
                this.batchList.addAll(batchList)
            }
            false -> {
                if (this.batchList.isEmpty()) this.batchList = arrayListOf()
                this.batchList.addAll(batchList)
            }
        }
        // A full refresh is needed because the footer depends on which row is last, so the old
        // last row must be rebound.
        notifyDataSetChanged()
    }

    fun setBatchClickListener(batchClickedListener: BatchClickListener) {
        this.batchClickListener = batchClickedListener
    }

    fun createBatchViewHolder(parent: ViewGroup): BatchViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        val binding: ItemBatchBinding = ItemBatchBinding.inflate(layoutInflater, parent, false)

        return BatchViewHolder(binding)
    }

    /**
     * Every view's visibility is set in both directions here because rows are recycled and must
     * not keep another batch's state.
     */
    fun bindItem(holder: BatchViewHolder, position: Int) {
        val batch: BatchesListingModel.BatchNew = batchList[position]
        holder.getBinding().tvBatchName.text = batch.name

        // A null or empty labelDesc hides the label and leaves its old text untouched.
        holder.getBinding().tvBatchLabel.visibility = (!TextUtils.isEmpty(batch.labelDesc)).toVisibility()
        if (!TextUtils.isEmpty(batch.labelDesc)) holder.getBinding().tvBatchLabel.text = batch.labelDesc

        val students: ArrayList<StudentBaseModel>? = batch.students
        bindStudentAvatars(students, holder)

        // The add-students and whole-row clicks go to one callback, told apart by the isAddStudents flag:
        // true for the add-students button.
        holder.getBinding().tvAddStudents.setOnClickListener { notifyBatchAction(position, batch, true) }

        holder.getBinding().layoutBatchItem.setOnClickListener { notifyBatchAction(position, batch, false) }

        // Reports ask-to-join with isNonBatchLearner always true.
        holder.getBinding().tvAskedToJoin.setOnClickListener {
            if (position != RecyclerView.NO_POSITION) batchClickListener?.onAskToJoinClicked(batch, true)
        }

        // Whether the count or the add-students prompt shows depends on the students list. The
        // number printed comes from currentStudentsCount, and the singular word is used only when
        // the list holds exactly one student.
        val hasStudents: Boolean = students != null && students.size > 0
        holder.getBinding().tvStudentCount.visibility = hasStudents.toVisibility()
        holder.getBinding().tvAddStudents.visibility = (!hasStudents).toVisibility()

        if (hasStudents) {
            if (students?.size == 1) holder.getBinding().tvStudentCount.text = String.format(Locale.getDefault(), "%d student", batch.currentStudentsCount)
            else holder.getBinding().tvStudentCount.text = String.format(Locale.getDefault(), "%d students", batch.currentStudentsCount)
        } else holder.getBinding().tvAddStudents.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_circle_outline_color_primary, 0, 0, 0)

        // The count must be non-null and above zero to show; for example, 3 gives "3 Asked to
        // join". Locale.ENGLISH keeps the digits and wording fixed.
        val hasAskToJoinStudent: Boolean = batch.requestedStudentsCount.isNotNull() && batch.requestedStudentsCount.isGreaterThan(0)
        holder.getBinding().tvAskedToJoin.visibility = hasAskToJoinStudent.toVisibility()
        if (hasAskToJoinStudent) holder.getBinding().tvAskedToJoin.text = String.format(Locale.ENGLISH, "%d Asked to join", batch.requestedStudentsCount)

        // Only the final position shows the footer.
        val isLastItem: Boolean = position == batchList.size - 1
        holder.getBinding().layoutFooter.root.visibility = isLastItem.toVisibility()
    }

    /**
     * The position checked here is the one captured at bind time, not the holder's current adapter
     * position.
     */
    private fun notifyBatchAction(position: Int, batch: BatchesListingModel.BatchNew, isAddStudents: Boolean) {
        if (batchClickListener != null && position != RecyclerView.NO_POSITION) batchClickListener?.onBatchAction(batch, isAddStudents)
    }

    inner class BatchViewHolder(private val binding: ItemBatchBinding) : RecyclerView.ViewHolder(binding.root) {
        fun getBinding(): ItemBatchBinding {
            return binding
        }
    }

    /**
     * The avatars fill in order, and each visibility is set on every path. Two students show
     * avatars one and two and hide three. One student hides two and three. A null or empty list
     * hides all three.
     */
    private fun bindStudentAvatars(students: ArrayList<StudentBaseModel>?, holder: BatchViewHolder) {
        holder.getBinding().ivStudentOne.visibility = students?.size.isGreaterThan(0).toVisibility()
        if (students != null && students.size > 0) {
            // avatar 1
            val student = students[0]
            ViewUtils.loadAvatar(holder.getBinding().ivStudentOne, student.imageUrl, student.name)
            // avatar 2
            val second: Boolean = students.size >= 2
            holder.getBinding().ivStudentTwo.visibility = second.toVisibility()
            if (second) {
                val two = students[1]
                ViewUtils.loadAvatar(holder.getBinding().ivStudentTwo, two.imageUrl, two.name)
                // avatar 3
                val third: Boolean = students.size >= 3
                holder.getBinding().ivStudentThree.visibility = third.toVisibility()
                if (third) {
                    val three = students[2]
                    ViewUtils.loadAvatar(holder.getBinding().ivStudentThree, three.imageUrl, three.name)
                }
            } else holder.getBinding().ivStudentThree.visibility = View.GONE
        } else {
            holder.getBinding().ivStudentTwo.visibility = View.GONE
            holder.getBinding().ivStudentThree.visibility = View.GONE
        }
    }

    /**
     * isAddStudents tells the add-students button (true) apart from a whole-row tap (false).
     */
    interface BatchClickListener {
        fun onBatchAction(batch: BatchesListingModel.BatchNew, isAddStudents: Boolean)
        fun onAskToJoinClicked(batch: BatchesListingModel.BatchNew, isNonBatchLearner: Boolean)
    }
}
