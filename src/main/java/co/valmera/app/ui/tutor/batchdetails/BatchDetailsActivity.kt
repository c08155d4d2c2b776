package co.valmera.app.ui.tutor.batchdetails

import co.valmera.app.ui.common.utils.PlainScreenActivity

/** A batch as its tutor manages it ("PARAM_BATCH_CODE"). */
class BatchDetailsActivity : PlainScreenActivity()
