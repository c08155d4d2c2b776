package co.valmera.app.ui.live.ui.room

import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.ui.base.MvpPresenter
import io.reactivex.Observable

/**
 * Contract for loading the tab configuration shown in the room screen.
 */
interface TabsPresenterContract<V : RoomView> : MvpPresenter<V> {
    /**
     * Returns the stream without subscribing; the caller decides scheduling and disposal.
     */
    fun fetchTabs(id: Int): Observable<TabsResponseModel>
}
