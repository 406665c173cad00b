/*
 * A ViewModelProvider factory that builds a saved state handle from the creation extras and passes
 * it to a lazily resolved builder function.
 */
package xsna

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.savedstate.SavedStateRegistryOwner

/**
 * Makes the view model with the owner's saved state handle.
 */
class SavedStateFactory(
    @Suppress("unused") private val owner: SavedStateRegistryOwner,
    private val base: Lazy<(SavedStateHandle) -> ViewModel>
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored: whatever the builder makes is returned as T, and the first call
     * resolves base's value.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        base.value(extras.createSavedStateHandle()) as T
}
