package co.valmera.app.di.module

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.di.ViewModelKey
import co.valmera.app.ui.base.ViewModelProviderFactory
import co.valmera.app.ui.tutor.batchdetails.attendance.BatchDetailsPresenter
import co.valmera.app.ui.tutor.batchdetails.attendance.BatchDetailsPresenterMvp
import co.valmera.app.ui.tutor.batchdetails.attendance.BatchDetailsView
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/**
 * Tutor batches and attendance: the attendance presenter, and the batches list's ViewModel with the factory that
 * makes it. (ViewModelModule binds the same two ViewModel entries once it builds; then these two go.)
 */
@Module
abstract class BatchesModule {

    @Binds
    abstract fun bindBatchDetailsPresenter(p: BatchDetailsPresenter<BatchDetailsView>): BatchDetailsPresenterMvp<BatchDetailsView>

    @Binds
    @IntoMap
    @ViewModelKey(BatchesListViewModel::class)
    abstract fun bindBatchesList(viewModel: BatchesListViewModel): ViewModel

    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelProviderFactory): ViewModelProvider.Factory
}
