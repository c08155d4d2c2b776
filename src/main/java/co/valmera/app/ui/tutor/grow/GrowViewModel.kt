package co.valmera.app.ui.tutor.grow

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/** The tutor's grow screen's ViewModel, as ViewModelModule binds it; it has no members of its own. */
class GrowViewModel @Inject constructor() : ViewModel()
