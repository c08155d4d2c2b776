package co.valmera.app.ui.live.ui.room

import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.ui.base.MvpPresenter
import io.reactivex.Observable

/**
 * Contract for loading a student's profile tabs; the room screen takes the student's name and image from them.
 */
interface TabsPresenterContract<V : RoomView> : MvpPresenter<V> {
    /**
     * Returns the stream without subscribing; the caller decides scheduling and disposal.
     */
    fun fetchTabs(id: Int): Observable<TabsResponseModel>
}
