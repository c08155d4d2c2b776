/*
 * Shows a bottom sheet in which the user picks one or more report reasons from a ReportChatModel
 * and may add a comment. The sheet opens fully expanded. ReportTypeAdapter reports every change of
 * the checked set through onSelectionChanged, and the submit button stays enabled only while at
 * least one id is checked. Submit hands a copy of the ids and the comment text to the
 * ReportSubmitListener and then dismisses the sheet. The view binding exists only between
 * onCreateView and onDestroyView, so every binding access must fall in that span.
 */
package co.valmera.app.ui.common.chatV2.report

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import co.april2019.bgt.R
import co.valmera.app.data.model.chatV2.ReportAbuseType
import co.valmera.app.data.model.chatV2.ReportChatModel
import co.valmera.app.databinding.ReportAbuseBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ReportAbuseDialog(
    private val reportChatModel: ReportChatModel,
    private val listener: ReportSubmitListener
) : BottomSheetDialogFragment(),
    ReportTypeAdapter.SelectionListener {

    /**
     * Null outside the view's lifetime; requireBinding throws if it is read then, for example from
     * a callback that arrives after onDestroyView.
     */
    private var binding: ReportAbuseBinding? = null
    private lateinit var adapter: ReportTypeAdapter
    /**
     * After the first selection change this is the adapter's own set object, not a copy, so later
     * adapter edits show here too.
     */
    private var selectedIds = HashSet<Int>()

    private fun requireBinding() = binding!!

    /**
     * The framework recreates a shown sheet through this after a rotation or a process restore. The
     * reasons and the listener are not kept, so onCreate closes such a sheet at once.
     */
    constructor() : this(ReportChatModel(options = ArrayList()), object : ReportSubmitListener {
        override fun onSubmit(ids: ArrayList<Int>, text: String) {}
    })

    interface ReportSubmitListener {
        fun onSubmit(ids: ArrayList<Int>, text: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state means the sheet was recreated without its reasons and listener.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet's container is looked up only when the dialog is shown, after its content has
        // been set.
        dialog.setOnShowListener {
            expandBottomSheet(it)
        }

        return dialog
    }

    private fun expandBottomSheet(dialog: DialogInterface) {
        // If the container is missing or is not a FrameLayout, the sheet keeps its default state.
        val bottomSheet = (dialog as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout
        if (bottomSheet != null) {
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ReportAbuseBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding().headerText.text = reportChatModel.headerText
        requireBinding().headerDescription.text = reportChatModel.headerDescription
        val linearLayoutManager = LinearLayoutManager(requireContext())

        requireBinding().recyclerView.layoutManager = linearLayoutManager
        adapter = ReportTypeAdapter(reportChatModel.options as ArrayList<ReportAbuseType>, this)
        requireBinding().recyclerView.adapter = adapter

        requireBinding().closeButton.setOnClickListener {
            dismiss()
        }

        // Nothing is selected yet, so submit starts disabled and grey.
        updateSubmitState(false)
        requireBinding().submitButton.setOnClickListener {
            // The ids are copied so the listener's list is not tied to the adapter's live set.
            listener.onSubmit(ArrayList(selectedIds), requireBinding().commentEditText.text.toString())
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }


    override fun onSelectionChanged(updatedReportIds: HashSet<Int>) {
        this.selectedIds = updatedReportIds
        // An empty set, for example after the last box is unchecked, disables submit again.
        updateSubmitState(updatedReportIds.size > 0)
    }

    private fun updateSubmitState(enabled: Boolean) {
        requireBinding().submitButton.isEnabled = enabled
        if (enabled) {
            requireBinding().submitButton.backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.colorPrimary)
        } else {
            requireBinding().submitButton.backgroundTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.gray_light)
        }
    }
}
