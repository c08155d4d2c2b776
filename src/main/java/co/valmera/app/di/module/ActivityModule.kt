package co.valmera.app.di.module

import androidx.appcompat.app.AppCompatActivity
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

/**
 * What a screen's presenters are built from: the activity and a fresh CompositeDisposable.
 */
@Module
class ActivityModule(private val activity: AppCompatActivity) {

    @Provides
    fun provideActivity(): AppCompatActivity = activity

    /**
     * Unscoped, so every injection point gets its own CompositeDisposable and presenters never
     * clear each other's.
     */
    @Provides
    fun provideCompositeDisposable(): CompositeDisposable = CompositeDisposable()
}
