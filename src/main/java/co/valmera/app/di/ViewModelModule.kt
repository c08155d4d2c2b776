/*
 * Registers the app's ViewModel classes with Dagger as multibindings. Each @Binds @IntoMap method
 * adds one entry to a map of ViewModel bindings, keyed by the class named in @ViewModelKey. The
 * last method exposes ViewModelProviderFactory as the ViewModelProvider.Factory. Dagger generates
 * the implementations, so these abstract methods are never called directly.
 */
package co.valmera.app.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ui.base.BaseView
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.ViewModelProviderFactory
import co.valmera.app.ui.base.viewModelTest.ViewModelTestHelper
import co.valmera.app.ui.common.liveClasses.LiveClassesViewModel
import co.valmera.app.ui.common.loginV2.LoginV2DetailsViewModel
import co.valmera.app.ui.common.loginV2.LoginV2ViewModel
import co.valmera.app.ui.common.signup.SignupViewModel
import co.valmera.app.ui.common.videostore.faculty.FacultyViewModel
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsViewModel
import co.valmera.app.ui.tutor.createtest.upload.BaseDelegateViewModel
import co.valmera.app.ui.tutor.grow.GrowViewModel
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/**
 * To add a ViewModel, add one more method with all three annotations. A key repeated across
 * methods makes Dagger reject the graph at compile time.
 */
@Module
abstract class ViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(BaseView::class)
    abstract fun bindBaseView(viewModel: BaseView): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(BaseViewModel::class)
    abstract fun bindBaseViewModel(viewModel: BaseViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ViewModelTestHelper::class)
    abstract fun bindViewModelTestHelper(viewModel: ViewModelTestHelper): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LiveClassesViewModel::class)
    abstract fun bindLiveClasses(viewModel: LiveClassesViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LoginV2ViewModel::class)
    abstract fun bindLoginV2(viewModel: LoginV2ViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LoginV2DetailsViewModel::class)
    abstract fun bindLoginV2Details(viewModel: LoginV2DetailsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SignupViewModel::class)
    abstract fun bindSignup(viewModel: SignupViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(FacultyViewModel::class)
    abstract fun bindFaculty(viewModel: FacultyViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(BatchDetailsViewModel::class)
    abstract fun bindBatchDetails(viewModel: BatchDetailsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(BaseDelegateViewModel::class)
    abstract fun bindBaseDelegate(viewModel: BaseDelegateViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(GrowViewModel::class)
    abstract fun bindGrow(viewModel: GrowViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(BatchesListViewModel::class)
    abstract fun bindBatchesList(viewModel: BatchesListViewModel): ViewModel

    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelProviderFactory): ViewModelProvider.Factory

}
