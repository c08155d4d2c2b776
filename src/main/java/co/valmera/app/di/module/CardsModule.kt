/*
 * Maps the dynamic cards and dynamic store presenter interfaces, with their view types fixed, to
 * the concrete presenters Dagger builds; both bindings are unscoped.
 */
package co.valmera.app.di.module

import co.valmera.app.ui.common.dynamiccards.DynamicCardsContract
import co.valmera.app.ui.common.dynamiccards.DynamicCardsPresenter
import co.valmera.app.ui.common.dynamiccards.DynamicCardsView
import co.valmera.app.ui.common.dynamicstore.DynamicStorePresenter
import co.valmera.app.ui.common.dynamicstore.DynamicStorePresenterImpl
import co.valmera.app.ui.common.dynamicstore.DynamicStoreView
import dagger.Module
import dagger.Provides

/**
 * The dynamic store and cards list's presenters.
 */
@Module
class CardsModule {

    /**
     * Dagger matches generic keys exactly, so only a request for
     * DynamicCardsContract<DynamicCardsView> resolves here.
     */
    @Provides
    fun provideDynamicCardsPresenter(presenter: DynamicCardsPresenter<DynamicCardsView>): DynamicCardsContract<DynamicCardsView> = presenter

    @Provides
    fun provideDynamicStorePresenter(presenter: DynamicStorePresenterImpl<DynamicStoreView>): DynamicStorePresenter<DynamicStoreView> = presenter
}
