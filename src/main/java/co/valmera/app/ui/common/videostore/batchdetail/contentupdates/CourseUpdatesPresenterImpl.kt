/*
 * Runs the two course-update network calls on behalf of the attached view. Each call shows
 * loading, runs the request on the io scheduler and delivers its result on the ui scheduler. Every
 * subscription is added to the shared composite disposable. Results reach the view only while it
 * is still attached, and every request sends the access token from the data manager.
 */
package co.valmera.app.ui.common.videostore.batchdetail.contentupdates

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CourseUpdatesPresenterImpl <V : CourseUpdatesView> @Inject constructor(
    dataManager: DataManager, schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CourseUpdatesPresenter<V> {

    override fun fetchCourseUpdates(courseId: Int) {

        if (isViewAttached()) {
            getMvpView().showLoading()
        }

        // Adding to the composite disposable ties this request's lifetime to the presenter, so it
        // can be disposed together with the others.
        getCompositeDisposable()
            .add(
                getDataManager().getCourseUpdates(getDataManager().getAccessToken(), courseId)
                    .subscribeOn(getSchedulerProvider().io())
                    .observeOn(getSchedulerProvider().ui())
                    .subscribe(
                        {
                            // The view may have detached while the request ran, so each callback
                            // checks first.
                            if (isViewAttached()) {
                                getMvpView().hideLoading()
                                // The response's courseUpdateBaseModel may be null, and the view
                                // treats that like a failed fetch.
                                getMvpView().onCourseUpdatesFetched(it?.courseUpdateBaseModel)
                            }
                        },
                        {
                            if (isViewAttached()) {
                                getMvpView().hideLoading()
                                // The view is told with no model, so its refresh spinner stops and
                                // the shown layout stays. Only RetrofitException errors reach
                                // handleError; any other error shows no message.
                                getMvpView().onCourseUpdatesFetched(null)
                                if (it is RetrofitException)
                                    handleError(it, null, "API_GET_ONLINE_COURSES")

                            }
                        }
                    )
            )
    }

    /**
     * Unlike a fetch, a failed accept gives the view no callback besides hideLoading, so nothing
     * reloads and the list stays as it was.
     */
    override fun acceptUpdates(courseId: Int) {
        if (isViewAttached()) {
            getMvpView().showLoading()
        }

        getCompositeDisposable()
            .add(
                getDataManager().acceptCourseUpdates(getDataManager().getAccessToken(), courseId)
                    .subscribeOn(getSchedulerProvider().io())
                    .observeOn(getSchedulerProvider().ui())
                    .subscribe(
                        {
                            if (isViewAttached()) {
                                getMvpView().hideLoading()
                                // A success lets the view reload its updates.
                                getMvpView().onUpdatesAccepted()
                            }
                        },
                        {
                            if (isViewAttached()) {
                                getMvpView().hideLoading()
                                // Only RetrofitException errors go to handleError; any other error
                                // only hides the loading indicator.
                                if (it is RetrofitException)
                                    handleError(it, null, "API_GET_ONLINE_COURSES")

                            }
                        }
                    )
            )
    }

}
