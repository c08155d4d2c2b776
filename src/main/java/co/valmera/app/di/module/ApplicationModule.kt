/*
 * Binds the data layer for the app-wide graph. The DataManager, UserPrefs and ApiHelper bindings
 * are @Singleton and shared by every screen, while the attachment helper, content helper and
 * scheduler provider bindings carry no scope.
 */
package co.valmera.app.di.module

import android.app.Application
import android.content.Context
import co.valmera.app.data.AppDataManager
import co.valmera.app.data.DataManager
import co.valmera.app.data.db.chat.AppMessageAttachmentHelper
import co.valmera.app.data.db.chat.MessageAttachmentHelper
import co.valmera.app.data.db.offlinePlayer.AppContentHelper
import co.valmera.app.data.db.offlinePlayer.ContentHelper
import co.valmera.app.data.network.ApiHelper
import co.valmera.app.data.network.ServerSettings
import co.valmera.app.data.network.retrofit.RxErrorHandlingCallAdapterFactory
import co.valmera.app.data.prefs.AppPreferencesHelper
import co.valmera.app.data.prefs.UserPrefs
import co.valmera.app.utils.rx.AppSchedulerProvider
import co.valmera.app.utils.rx.SchedulerProvider
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

/**
 * The data layer: preferences, the REST API at [ServerSettings.apiBaseUrl], the local stores and schedulers.
 */
@Module
class ApplicationModule(private val application: Application) {

    /**
     * The same Application object is handed out under two keys: Application here and Context
     * below.
     */
    @Provides
    fun provideApplication(): Application = application

    @Provides
    fun provideContext(): Context = application

    @Provides
    @Singleton
    fun provideDataManager(dataManager: AppDataManager): DataManager = dataManager

    @Provides
    @Singleton
    fun provideUserPrefs(prefs: AppPreferencesHelper): UserPrefs = prefs

    /**
     * Built once per graph. The base URL is read when ApiHelper is first injected, and Retrofit
     * rejects a base URL that does not end in a slash.
     */
    @Provides
    @Singleton
    fun provideApiHelper(): ApiHelper = Retrofit.Builder()
        .baseUrl(ServerSettings.apiBaseUrl)
        .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiHelper::class.java)

    @Provides
    fun provideMessageAttachmentHelper(helper: AppMessageAttachmentHelper): MessageAttachmentHelper = helper

    @Provides
    fun provideContentHelper(helper: AppContentHelper): ContentHelper = helper

    /**
     * A new AppSchedulerProvider at each injection point.
     */
    @Provides
    fun provideSchedulerProvider(): SchedulerProvider = AppSchedulerProvider()
}
