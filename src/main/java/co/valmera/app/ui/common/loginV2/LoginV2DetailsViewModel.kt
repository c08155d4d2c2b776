package co.valmera.app.ui.common.loginV2

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/** The sign-in details screen's ViewModel, as ViewModelModule binds it; nothing in this slice calls a member of it. */
class LoginV2DetailsViewModel @Inject constructor() : ViewModel()
