package co.valmera.app.di.component

import co.valmera.app.data.DataManager
import co.valmera.app.di.module.ActivityModule
import co.valmera.app.di.module.ApplicationModule
import co.valmera.app.ui.common.chat.SocketManager
import dagger.Component
import javax.inject.Singleton

/**
 * The app-wide graph: data layer, schedulers and the chat socket. Each screen gets an [ActivityComponent] from it.
 */
@Singleton
@Component(modules = [ApplicationModule::class])
interface ApplicationComponent {
    fun dataManager(): DataManager

    fun socketManager(): SocketManager

    /**
     * Each call builds a new ActivityComponent. Keeping one per screen is up to the caller.
     */
    fun activityComponent(module: ActivityModule): ActivityComponent
}
