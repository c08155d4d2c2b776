package co.valmera.app.di.component

import co.valmera.app.data.DataManager
import co.valmera.app.di.module.ActivityModule
import co.valmera.app.di.module.ApplicationModule
import dagger.Component
import javax.inject.Singleton

/**
 * The app-wide graph: data layer and schedulers. Each screen gets an [ActivityComponent] from it.
 */
@Singleton
@Component(modules = [ApplicationModule::class])
interface ApplicationComponent {
    fun dataManager(): DataManager

    fun activityComponent(module: ActivityModule): ActivityComponent
}
