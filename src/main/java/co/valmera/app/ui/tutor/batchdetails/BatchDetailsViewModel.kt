package co.valmera.app.ui.tutor.batchdetails

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/** The batch details' ViewModel, as ViewModelModule binds it; nothing in this slice calls a member of it. */
class BatchDetailsViewModel @Inject constructor() : ViewModel()
