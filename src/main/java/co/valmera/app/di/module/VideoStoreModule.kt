/*
 * Binds the video store screen's presenter and the online course list presenter interfaces to
 * their implementations. Each is fixed to its view type and unscoped, so every injection gets a
 * new presenter.
 */
package co.valmera.app.di.module

import co.valmera.app.ui.common.videostore.VideoStorePresenter
import co.valmera.app.ui.common.videostore.VideoStorePresenterImpl
import co.valmera.app.ui.common.videostore.VideoStoreView
import co.valmera.app.ui.common.videostore.onlinecourses.OnlineCoursesPresenter
import co.valmera.app.ui.common.videostore.onlinecourses.OnlineCoursesPresenterImpl
import co.valmera.app.ui.common.videostore.onlinecourses.OnlineCoursesView
import dagger.Module
import dagger.Provides

/**
 * The video store: the store screen's presenter and the per-tab course list presenter.
 */
@Module
class VideoStoreModule {

    @Provides
    fun provideVideoStorePresenter(presenter: VideoStorePresenterImpl<VideoStoreView>): VideoStorePresenter<VideoStoreView> = presenter

    /**
     * Each injection of this interface receives its own OnlineCoursesPresenterImpl.
     */
    @Provides
    fun provideOnlineCoursesPresenter(presenter: OnlineCoursesPresenterImpl<OnlineCoursesView>): OnlineCoursesPresenter<OnlineCoursesView> = presenter
}
