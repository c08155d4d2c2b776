package co.valmera.app.ui.student.batchdetails

import co.valmera.app.ui.common.utils.PlainScreenActivity

/** A batch as its student sees it ("PARAM_BATCH_CODE"). */
class StudentBatchDetailsActivity : PlainScreenActivity()
