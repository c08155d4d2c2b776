/*
 * Presenter of the video store screen. fetchStoreTabs and fetchSurveyHash run DataManager requests
 * on the io scheduler and deliver results on the ui scheduler. Each subscription goes into the
 * shared CompositeDisposable, and results are dropped once the view is detached. The remaining
 * methods read stored values straight from DataManager.
 */
package co.valmera.app.ui.common.videostore

import android.content.Context
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class VideoStorePresenterImpl<V : VideoStoreView> @Inject constructor(
        dataManager: DataManager,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
        dataManager,
        schedulerProvider,
        compositeDisposable
), VideoStorePresenter<V> {

    override fun fetchStoreTabs() {
        // Shown before the request. Both outcomes hide it, but only while the view is still
        // attached.
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getStoreTabs()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { model ->
                            if (!isViewAttached) return@subscribe
                            // Reached only while attached. After detaching, the view gets neither
                            // hideLoading nor the tabs.
                            mvpView.hideLoading()
                            mvpView.showTabs(model.tabs)
                        },
                        {
                            if (!isViewAttached) return@subscribe
                            mvpView.hideLoading()
                            // Any error that is not a RetrofitException gives null here, and that
                            // null goes to handleError.
                            val e = it as? RetrofitException
                            // A network failure shows the no-connection state; an answer with an error its message.
                            if (e?.kind == RetrofitException.Kind.NETWORK) {
                                // This default text is used when the network error carries no
                                // message of its own.
                                mvpView.showNoConnection(e.errorMessage ?: "No internet connection")
                            } else {
                                // The request name is passed with the error to BasePresenter's
                                // handleError.
                                handleError(e, null, "API_GET_STORE_TABS")
                            }
                        }
                )
        )
    }

    override fun fetchSurveyHash(context: Context?) {
        // Without a context, no request is made.
        if (context == null) return
        // Asks for the hash of the "COURSE" survey. Success reaches the view, or "" when the
        // answer has no hash.
        compositeDisposable.add(dataManager.getSurveyHash("COURSE")
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { model -> if (isViewAttached) mvpView.onSurveyHashReceived(model.hash ?: "") },
                        // No survey is shown when its hash cannot be had.
                        { }
                )
        )
    }

    override fun getHelpVideos(): ArrayList<HelpVideoData>? = dataManager.helpVideos

    /**
     * True until DataManager has recorded a survey with this hash as shown.
     */
    override fun shouldShowSurvey(hash: String): Boolean = !dataManager.isSurveyShown(hash)

    override fun getUserModel(): UserBaseModel? = dataManager.userBaseModel

    override fun getOrgDetails(): AppConstants.OrgDetails? = dataManager.orgDetails

    /**
     * Only a status of exactly 1 counts as premium. Any other value gives false.
     */
    override fun isTutorPremium(): Boolean = dataManager.tutorPremiumStatus == 1
}
