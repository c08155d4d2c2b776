package co.valmera.app.ui.base

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/** The plain base ViewModel, as ViewModelModule binds it; nothing in this slice calls a member of it. */
class BaseViewModel @Inject constructor() : ViewModel()
