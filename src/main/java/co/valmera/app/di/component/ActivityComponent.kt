package co.valmera.app.di.component

import co.valmera.app.di.module.ActivityModule
import co.valmera.app.di.module.CardsModule
import co.valmera.app.ui.common.dynamiccards.DynamicCardsFragment
import co.valmera.app.ui.common.dynamicstore.DynamicStoreFragment
import dagger.Subcomponent

/**
 * A screen's graph: presenters and view models for the activity and its fragments, which inject themselves
 * through BaseActivity/BaseFragment's component getters.
 */
@Subcomponent(
    modules = [
        ActivityModule::class,
        CardsModule::class,
    ]
)
interface ActivityComponent {
    fun inject(fragment: DynamicCardsFragment)
    fun inject(fragment: DynamicStoreFragment)
}
