package co.valmera.app.ui.tutor.grow

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/** The tutor's grow screen's ViewModel, as ViewModelModule binds it; nothing in this slice calls a member of it. */
class GrowViewModel @Inject constructor() : ViewModel()
