package co.valmera.app.ui.common.liveClasses

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/** The live classes' ViewModel, as ViewModelModule binds it; nothing in this slice calls a member of it. */
class LiveClassesViewModel @Inject constructor() : ViewModel()
