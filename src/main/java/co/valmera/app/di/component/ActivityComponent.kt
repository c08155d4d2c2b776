package co.valmera.app.di.component

import co.valmera.app.di.module.ActivityModule
import dagger.Subcomponent

/**
 * A screen's graph: presenters and view models for the activity and its fragments, which inject themselves
 * through BaseActivity/BaseFragment's component getters.
 */
@Subcomponent(
    modules = [
        ActivityModule::class,
        co.valmera.app.di.module.VideoStoreModule::class,
        co.valmera.app.di.module.LiveModule::class,
    ]
)
interface ActivityComponent {
    fun inject(fragment: co.valmera.app.ui.common.videostore.VideoStoreFragment)
    fun inject(fragment: co.valmera.app.ui.common.videostore.coursestab.CoursesTabFragment)
    fun inject(fragment: co.valmera.app.ui.live.ui.room.RoomFragment)
}
