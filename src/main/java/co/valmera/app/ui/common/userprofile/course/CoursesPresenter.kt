/*
 * Loads either a paged course list or one user's performance courses through DataManager. Each
 * request shows loading, runs on the io scheduler and returns on the ui scheduler, and its
 * subscription is added to compositeDisposable. Both requests end in the same pair of handlers:
 * onCoursesLoaded shows the list or the empty state, and onCoursesError always shows the empty
 * state. Every entry point and every callback first checks that a view is attached.
 */
package co.valmera.app.ui.common.userprofile.course

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CoursesPresenter<V : CoursesMvpView>
@Inject constructor(dataManager: DataManager,
                    schedulerProvider: SchedulerProvider,
                    compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CoursesMvpPresenter<V> {

    companion object {}

    override fun loadCourses(page: Int?, limit: Int?) {
        if (!isViewAttached) {
            return
        }

        mvpView.showLoading()

        // A null page or limit is sent as -1, so loadCourses(null, 20) requests page -1 with limit
        // 20.
        compositeDisposable.add(dataManager.getCourses(dataManager.orgName, page
                    ?: -1, limit ?: -1)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { coursesTabResponse -> onCoursesLoaded(coursesTabResponse) },
                        { throwable -> onCoursesError(throwable) }
                ))
    }

    /** The courses of the profile's user [userId] for its tab [tabCategory]. */
    override fun loadUserCourses(userId: Int, tabCategory: Int) {
        if (!isViewAttached) {
            return
        }

        mvpView.showLoading()

        compositeDisposable.add(dataManager.getPerformanceCourses(dataManager.orgName, userId, tabCategory)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { coursesTabResponse -> onCoursesLoaded(coursesTabResponse) },
                        { throwable -> onCoursesError(throwable) }
                ))
    }

    /**
     * The throwable is not reported to the user, so a failed request looks the same as a result
     * with no courses.
     */
    private fun onCoursesError(throwable: Throwable) {
        if (!isViewAttached) {
            return
        }

        mvpView.hideLoading()
        mvpView.showEmptyState()
    }

    private fun onCoursesLoaded(coursesTabResponse: CoursesTabResponse) {
        if (!isViewAttached) {
            return
        }

        mvpView.hideLoading()

        val data = coursesTabResponse.data

        // The list is shown when it has one or more courses, and zero courses falls through to the
        // empty state.
        if (data?.responseData?.courses?.size!! > 0) {
            mvpView.showCourses(coursesTabResponse.data?.responseData)
        } else {
            mvpView.showEmptyState()
        }
    }
}
