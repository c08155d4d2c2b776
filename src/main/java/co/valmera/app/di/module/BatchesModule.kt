package co.valmera.app.di.module

import co.valmera.app.ui.tutor.batchdetails.attendance.BatchDetailsPresenter
import co.valmera.app.ui.tutor.batchdetails.attendance.BatchDetailsPresenterMvp
import co.valmera.app.ui.tutor.batchdetails.attendance.BatchDetailsView
import dagger.Binds
import dagger.Module

/**
 * Tutor batches and attendance: the attendance presenter. (The batches list's ViewModel and the factory that makes
 * it are bound in ViewModelModule.)
 */
@Module
abstract class BatchesModule {

    @Binds
    abstract fun bindBatchDetailsPresenter(presenter: BatchDetailsPresenter<BatchDetailsView>): BatchDetailsPresenterMvp<BatchDetailsView>
}
