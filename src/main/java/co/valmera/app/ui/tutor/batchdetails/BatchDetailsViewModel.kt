package co.valmera.app.ui.tutor.batchdetails

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/** The batch details' ViewModel, as ViewModelModule binds it; it has no members of its own. */
class BatchDetailsViewModel @Inject constructor() : ViewModel()
