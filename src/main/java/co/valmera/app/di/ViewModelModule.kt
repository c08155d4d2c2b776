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

@Module
abstract class ViewModelModule {

    /**
     * These bindings carry no map key, so each adds a separate ViewModel binding rather than an
     * entry the factory can look up by class.
     */
    @Binds
    abstract fun bindBaseView(viewModel: BaseView): ViewModel

    @Binds
    abstract fun bindBaseViewModel(viewModel: BaseViewModel): ViewModel

    @Binds
    abstract fun bindViewModelTestHelper(viewModel: ViewModelTestHelper): ViewModel

    @Binds
    abstract fun bindLiveClasses(viewModel: LiveClassesViewModel): ViewModel

    @Binds
    abstract fun bindLoginV2(viewModel: LoginV2ViewModel): ViewModel

    @Binds
    abstract fun bindLoginV2Details(viewModel: LoginV2DetailsViewModel): ViewModel

    @Binds
    abstract fun bindSignup(viewModel: SignupViewModel): ViewModel

    @Binds
    abstract fun bindFaculty(viewModel: FacultyViewModel): ViewModel

    @Binds
    abstract fun bindBatchDetails(viewModel: BatchDetailsViewModel): ViewModel

    @Binds
    abstract fun bindBaseDelegate(viewModel: BaseDelegateViewModel): ViewModel

    @Binds
    abstract fun bindGrow(viewModel: GrowViewModel): ViewModel

    @Binds
    abstract fun bindBatchesList(viewModel: BatchesListViewModel): ViewModel

    /**
     * Screens request ViewModelProvider.Factory and receive ViewModelProviderFactory; the factory
     * class must itself be constructor-injectable.
     */
    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelProviderFactory): ViewModelProvider.Factory

}
