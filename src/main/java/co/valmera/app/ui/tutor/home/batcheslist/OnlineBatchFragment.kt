/*
 * Shows one batch as a thumbnail and a name, read from the batch that newInstance puts into the
 * arguments. Tapping the root view opens the batch detail screen. newInstance is how PARAM_BATCH
 * gets into the arguments; without it the image and name load from null.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import co.april2019.bgt.R
import co.valmera.app.R.id.iv_thumbnail
import co.valmera.app.R.id.tv_batch_name
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.utils.ViewUtils

class OnlineBatchFragment : BaseFragment() {

    companion object {
        /**
         * Stores the batch under PARAM_BATCH, the key that onViewCreated reads back.
         */
        fun newInstance(batch: BatchBaseModel) =
            OnlineBatchFragment().apply { arguments = Bundle().apply { putParcelable("PARAM_BATCH", batch) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_online_batch, container, false)
    }

    override fun onViewCreated(view: View?) {
        val batchBaseModel = arguments?.getParcelable<BatchBaseModel>("PARAM_BATCH")
        ViewUtils.loadImage(
            this.view?.findViewById<ImageView>(iv_thumbnail),
            batchBaseModel?.imageUrl,
            R.drawable.course_placeholder
        )
        // The !! throws if the fragment has no view yet or the layout lacks tv_batch_name.
        this.view?.findViewById<TextView>(tv_batch_name)!!.text = batchBaseModel?.name
        // The listener goes on the view passed in, while the lookups above use this.view.
        view?.setOnClickListener {
            openBatchDetail(batchBaseModel, it)
        }
    }

    private fun openBatchDetail(batchBaseModel: BatchBaseModel?, clickedView: View?) {
        // Only the batch code and name come from the batch; the folder and course ids are fixed at
        // -1 and the amount at 0.
        startActivity(
            Intent(context, OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_FOLDER_ID", -1)
                .putExtra("PARAM_BATCH_CODE", batchBaseModel?.batchCode)
                .putExtra("PARAM_BATCH_NAME", batchBaseModel?.name)
                .putExtra("PARAM_AMOUNT", 0)
                .putExtra("PARAM_COURSE_ID", -1)
        )
    }
}
