/*
 * Returns one view model per initializer by asking an androidx ViewModelProvider bound to
 * storeOwner for a ViewModelHolder, so the store keeps it across lookups with the same key.
 * getViewModel caches the first result in a field, and createViewModel performs the lookup.
 */
package com.vk.mvi.viewmodel

import androidx.lifecycle.ViewModelProvider
import kotlin.LazyThreadSafetyMode
import xsna.MviViewModel
import xsna.StoreOwner
import xsna.ViewModelFactory
import xsna.ViewModelHolder

class GenericLifecycleInitializer<LL : MviViewModel> internal constructor(
    private val key: String?,
    private val storeOwner: StoreOwner,
    private val provider: () -> LL,
) {

    private var cachedViewModel: LL? = null

    fun getViewModel(): LL {
        return cachedViewModel ?: createViewModel().also { cachedViewModel = it }
    }

    private fun createViewModel(): LL {
        // provider is wrapped in a lazy holder, so it runs only if the factory reads the value,
        // not on every lookup.
        val factory = ViewModelFactory(
            base = lazy(LazyThreadSafetyMode.NONE) { ViewModelHolder(provider()) }
        )
        val viewModelProvider = ViewModelProvider(storeOwner, factory)
        // Without a key the holder is looked up by its class only
        val viewModelStore = if (key == null) {
            viewModelProvider[ViewModelHolder::class.java]
        } else {
            viewModelProvider[key, ViewModelHolder::class.java]
        }

        // The cast is unchecked; the holder's value is assumed to be LL.
        @Suppress("UNCHECKED_CAST")
        return viewModelStore.value as LL
    }
}
