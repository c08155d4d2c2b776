/*
 * Exposes the live class list presenter under the ContentListPresenter contract, typed to
 * LiveClassListView, with a new instance per injection.
 */
package co.valmera.app.di.module

import co.valmera.app.ui.common.livestream.ContentListPresenter
import co.valmera.app.ui.common.livestream.LiveClassListPresenter
import co.valmera.app.ui.common.livestream.LiveClassListView
import dagger.Module
import dagger.Provides

/**
 * The live class recordings list (livestream).
 */
@Module
class LiveStreamModule {

    @Provides
    fun provideContentListPresenter(
        presenter: LiveClassListPresenter<LiveClassListView>
    ): ContentListPresenter<LiveClassListView> = presenter
}
