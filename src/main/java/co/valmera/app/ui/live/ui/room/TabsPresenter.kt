/*
 * Presenter for the room screen that loads a student's profile tabs. fetchTabs passes the given id
 * and the data manager's orgName to getTabs and returns that Observable unchanged, so subscribing,
 * threading and disposal are left to the caller.
 */
package co.valmera.app.ui.live.ui.room

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import javax.inject.Inject

class TabsPresenter<V : RoomView> @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), TabsPresenterContract<V> {

    override fun fetchTabs(id: Int): Observable<TabsResponseModel> {
        return dataManager.getTabs(dataManager.orgName, id)
    }
}
