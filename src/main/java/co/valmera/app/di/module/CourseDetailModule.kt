/*
 * Maps the content list, course updates and overview presenter interfaces to their implementations
 * for the course detail screens. No method is scoped, so each request builds a new presenter.
 */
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
    fun provideBatchDetailPresenter(presenter: BatchDetailPresenterImpl<BatchDetailView>): BatchDetailPresenter<BatchDetailView> = presenter

    @Provides
    fun provideCourseUpdatesPresenter(presenter: CourseUpdatesPresenterImpl<CourseUpdatesView>): CourseUpdatesPresenter<CourseUpdatesView> = presenter

    /**
     * The type argument must be OverviewMvpView on both sides for the key to match an injected
     * OverviewMvpPresenter<OverviewMvpView>.
     */
    @Provides
    fun provideOverviewPresenter(presenter: OverviewPresenter<OverviewMvpView>): OverviewMvpPresenter<OverviewMvpView> = presenter
}
