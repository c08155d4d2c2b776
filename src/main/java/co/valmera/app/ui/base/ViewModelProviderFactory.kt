package co.valmera.app.ui.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

/**
 * Makes each ViewModel a screen asks for from the providers bound into the map by class (ViewModelKey).
 */
class ViewModelProviderFactory @Inject constructor(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The exact class is tried first. Otherwise the first bound class assignable to the one
        // asked for is used, and with several matches the map's order decides. An unbound class
        // throws.
        val creator = creators[modelClass]
            ?: creators.entries.firstOrNull { modelClass.isAssignableFrom(it.key) }?.value
            ?: throw IllegalArgumentException("unknown ViewModel class $modelClass")
        // Each call takes a fresh instance from the provider unless its binding is scoped.
        return creator.get() as T
    }
}
