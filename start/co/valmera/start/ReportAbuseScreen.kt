package co.valmera.start

import androidx.fragment.app.FragmentActivity
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.chatV2.report.ReportAbuseDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Plays the chat conversation screen (outside this slice) for the report sheet: loads the reasons for reporting
 * conversation [conversationId], opens [ReportAbuseDialog], and sends what the user submits.
 */
fun openReportAbuse(activity: FragmentActivity, conversationId: Int = 1) {
    val dataManager = (activity.application as ValmeraApplication).component.dataManager()
    // The reasons load on an io thread, and the dialog is shown on the main thread, where fragment
    // transactions run.
    dataManager.getReportOptions("conversation")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ model ->
            ReportAbuseDialog(model, object : ReportAbuseDialog.ReportSubmitListener {
                // ids are the chosen reasons; text is what the user typed.
                override fun onSubmit(ids: ArrayList<Int>, text: String) {
                    // There is no observeOn here because the callbacks only print. A failure is
                    // printed, not rethrown.
                    dataManager.reportChat("conversation", conversationId, ids, text)
                        .subscribeOn(Schedulers.io())
                        .subscribe({ println("report sent: $ids") }, { it.printStackTrace() })
                }
            }).show(activity.supportFragmentManager, "report-abuse")
        }, { it.printStackTrace() })
}
