/*
 * Binds the live room's tabs presenter contract, typed to RoomView, to a TabsPresenter built anew
 * for each request.
 */
package co.valmera.app.di.module

import co.valmera.app.ui.live.ui.room.RoomView
import co.valmera.app.ui.live.ui.room.TabsPresenter
import co.valmera.app.ui.live.ui.room.TabsPresenterContract
import dagger.Module
import dagger.Provides

/**
 * The Agora live room: the participants list's presenter.
 */
@Module
class LiveModule {

    @Provides
    fun provideTabsPresenter(presenter: TabsPresenter<RoomView>): TabsPresenterContract<RoomView> = presenter
}
