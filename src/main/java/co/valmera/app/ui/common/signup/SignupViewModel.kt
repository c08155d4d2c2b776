package co.valmera.app.ui.common.signup

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/** The sign-up screen's ViewModel, as ViewModelModule binds it; nothing in this slice calls a member of it. */
class SignupViewModel @Inject constructor() : ViewModel()
