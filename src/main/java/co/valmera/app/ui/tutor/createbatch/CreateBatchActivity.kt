/*
 * Creates a batch from the typed name. create trims the input, rejects an empty name with a toast,
 * and otherwise posts the name off the main thread. On success it sets RESULT_OK and finishes.
 * onDestroy cancels a request still in flight.
 */
package co.valmera.app.ui.tutor.createbatch

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Creates a batch by name (the plainest form of the create screen) and answers RESULT_OK once the server has it.
 * Reads TOTAL_BATCH_COUNT, the tutor's batches so far.
 */
class CreateBatchActivity : BaseActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_batch)
        // A missing count extra shows 0.
        findViewById<TextView>(R.id.tv_total).text = "Batches so far: ${intent.getIntExtra("TOTAL_BATCH_COUNT", 0)}"
        findViewById<TextView>(R.id.btn_create).setOnClickListener { create() }
    }

    private fun create() {
        val name = findViewById<EditText>(R.id.et_batch_name).text.toString().trim()
        // Trimming comes first, so an input of only spaces counts as empty and no request is sent.
        if (name.isEmpty()) return showToast("Enter the batch name")
        disposables.add(ValmeraApplication.instance().component.dataManager().createBatch(name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setResult(Activity.RESULT_OK)
                finish()
            }, { showToast(it.message) }))
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
