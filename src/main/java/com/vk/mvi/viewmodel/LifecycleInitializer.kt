/*
 * Supplies a fragment-scoped view model that is restored from a SavedStateHandle. getViewModel
 * caches only non-null results of tryToGet, so calls made before the fragment is added retry
 * later. tryToGet looks up a StateViewModel in the fragment's store and lets SavedStateFactory
 * create it when missing. createStateViewModel feeds the fragment arguments and any saved state
 * into factory.
 */
package com.vk.mvi.viewmodel

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import kotlin.LazyThreadSafetyMode
import xsna.MviViewModel
import xsna.SavedStateFactory
import xsna.StateSaver
import xsna.StateViewModel

open class LifecycleInitializer<LL : MviViewModel, State> internal constructor(
    private val key: String?,
    private val requiresAdded: Boolean,
    private val fragment: Fragment,
    private val factory: (Bundle, State?) -> LL,
    private val stateSaver: StateSaver<State>?,
) {

    /**
     * The class's canonical name becomes the store key; a null class, or one without a canonical
     * name, leaves the key null.
     */
    constructor(
        cls: Class<LL>?,
        requiresAdded: Boolean,
        fragment: Fragment,
        factory: (Bundle, State?) -> LL,
        stateSaver: StateSaver<State>?,
    ) : this(cls?.canonicalName, requiresAdded, fragment, factory, stateSaver)

    private var cachedViewModel: LL? = null

    fun getViewModel(): LL? {
        if (cachedViewModel ==  null) {
            cachedViewModel = tryToGet()
        }
        return cachedViewModel
    }

    private fun createStateViewModel(savedStateHandle: SavedStateHandle): StateViewModel<LL, State> {
        val initialArguments = fragment.arguments ?: Bundle()
        // Saved state is restored only when a Parcelable is stored under "state" and stateSaver
        // exists; otherwise factory gets null.
        val savedState = savedStateHandle.get<Parcelable>("state")?.let { stateSaver?.restore(it) }
        val viewModel = factory(initialArguments, savedState)

        return StateViewModel(stateSaver, savedStateHandle, viewModel)
    }

    // Returns null while the fragment is not added, if that is required
    private fun tryToGet(): LL? {
        if (requiresAdded && !fragment.isAdded) {
            return null
        }

        val saveStateViewModelFactory = SavedStateFactory(
            owner = fragment,
            base = lazy(LazyThreadSafetyMode.NONE) { this::createStateViewModel }
        )
        val viewModelProvider = ViewModelProvider(fragment, saveStateViewModelFactory)
        // A null key makes ViewModelProvider use its class-based default key, so such lookups on
        // one fragment share a single StateViewModel.
        val viewModelStore = if (key == null) {
            viewModelProvider[StateViewModel::class.java]
        } else {
            viewModelProvider[key, StateViewModel::class.java]
        }

        @Suppress("UNCHECKED_CAST")
        return viewModelStore.value as LL
    }
}
