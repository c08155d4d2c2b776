package co.valmera.app.di.module

import co.valmera.app.ui.common.videostore.batchdetail.content.BatchDetailPresenter
import co.valmera.app.ui.common.videostore.batchdetail.content.BatchDetailPresenterImpl
import co.valmera.app.ui.common.videostore.batchdetail.content.BatchDetailView
import co.valmera.app.ui.common.videostore.batchdetail.contentupdates.CourseUpdatesPresenter
import co.valmera.app.ui.common.videostore.batchdetail.contentupdates.CourseUpdatesPresenterImpl
import co.valmera.app.ui.common.videostore.batchdetail.contentupdates.CourseUpdatesView
import co.valmera.app.ui.common.videostore.batchdetail.overview.OverviewMvpPresenter
import co.valmera.app.ui.common.videostore.batchdetail.overview.OverviewMvpView
import co.valmera.app.ui.common.videostore.batchdetail.overview.OverviewPresenter
import dagger.Module
import dagger.Provides

/**
 * The course detail's presenters: content list, course updates and overview.
 */
@Module
class CourseDetailModule {

    @Provides
    fun provideBatchDetailPresenter(p: BatchDetailPresenterImpl<BatchDetailView>): BatchDetailPresenter<BatchDetailView> = p

    @Provides
    fun provideCourseUpdatesPresenter(p: CourseUpdatesPresenterImpl<CourseUpdatesView>): CourseUpdatesPresenter<CourseUpdatesView> = p

    @Provides
    fun provideOverviewPresenter(p: OverviewPresenter<OverviewMvpView>): OverviewMvpPresenter<OverviewMvpView> = p
}
