package co.valmera.app.ui.base.viewModelTest

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/** A ViewModel for tests of the ViewModel map, as ViewModelModule binds it; nothing in this slice calls a member of it. */
class ViewModelTestHelper @Inject constructor() : ViewModel()
