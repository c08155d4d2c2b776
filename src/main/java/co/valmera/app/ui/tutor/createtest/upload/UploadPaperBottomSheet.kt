/*
 * Presents a bottom sheet with a close control and three option rows. The binding is created in
 * onCreateView and used to attach click handlers in onViewCreated, so that order is needed before
 * binding is read. Each option closes the sheet, then calls the matching listener method.
 */
package co.valmera.app.ui.tutor.createtest.upload

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import co.april2019.bgt.R
import co.valmera.app.databinding.BottomSheetUploadBinding

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class UploadPaperBottomSheet : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetUploadBinding
    /**
     * Set by the caller after createInstance and before showing; left null, option taps only close
     * the sheet.
     */
    var listener: UploadPaperListener? = null

    interface UploadPaperListener {
        fun onOptionOneSelected()
        fun onOptionTwoSelected()
        fun onOptionThreeSelected()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // BottomSheetUploadBinding inflates R.layout.layout_bottomsheet_upload_que_paper.
        binding = BottomSheetUploadBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    /**
     * dismiss runs before each callback, so the listener acts once the sheet has started closing.
     */
    private fun setupClickListeners() {
        binding.ivClose.setOnClickListener {
            dismiss()
        }

        binding.layoutOptionOne.setOnClickListener {
            dismiss()
            listener?.onOptionOneSelected()
        }

        binding.layoutOptionTwo.setOnClickListener {
            dismiss()
            listener?.onOptionTwoSelected()
        }

        binding.layoutOptionThree.setOnClickListener {
            dismiss()
            listener?.onOptionThreeSelected()
        }
    }

    companion object {
        /**
         * Takes no arguments, so all setup goes through listener.
         */
        fun createInstance(): UploadPaperBottomSheet {
            return UploadPaperBottomSheet()
        }
    }
}
