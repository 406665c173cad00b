package com.vk.catalog2.core

import android.os.Bundle

typealias CatalogStateHelper = CatalogStateStore

/**
 * Keeps across a re-creation of a catalog screen whether it was the root of its tab and offered
 * the side drawer, and tells from that what the new screen must do.
 */
class CatalogStateStore {
    /** A screen restored in another place (a tab's root or not) than it was must load anew. */
    fun needRefresh(savedInstanceState: Bundle?, isRootScreen: Boolean): Boolean =
        savedInstanceState != null && savedInstanceState.getBoolean(KEY_ROOT, isRootScreen) != isRootScreen

    /**
     * Whether the screen is seen: resumed and, when it was restored from a tab's root that offered
     * the drawer, offering it still.
     */
    fun visibilityProvider(savedInstanceState: Bundle?, hasDrawerEntryPoint: () -> Boolean, isResumed: () -> Boolean): () -> Boolean {
        val hadDrawer = savedInstanceState?.getBoolean(KEY_DRAWER) == true
        return { isResumed() && (!hadDrawer || hasDrawerEntryPoint()) }
    }

    fun save(outState: Bundle, isRootScreen: Boolean, hasDrawerEntryPoint: Boolean) {
        outState.putBoolean(KEY_ROOT, isRootScreen)
        outState.putBoolean(KEY_DRAWER, hasDrawerEntryPoint)
    }

    /** Whether the restored screen shows the back button, as it did when saved; [default] for a new one. */
    fun restoreShowBackButton(savedInstanceState: Bundle?, default: Boolean): Boolean =
        savedInstanceState?.getBoolean(KEY_BACK, default) ?: default

    fun createDrawerButtonVisibility(savedInstanceState: Bundle?, hasDrawerEntryPoint: () -> Boolean, isResumed: () -> Boolean): () -> Boolean =
        visibilityProvider(savedInstanceState, hasDrawerEntryPoint, isResumed)

    /** Whether the restored screen is its search's root, as saved by [saveState]; [default] for a new one. */
    fun restoreSearchState(savedInstanceState: Bundle?, default: Boolean): Boolean =
        restoreShowBackButton(savedInstanceState, default)

    fun restoreDrawerState(savedInstanceState: Bundle?, hasDrawerEntryPoint: () -> Boolean, isResumed: () -> Boolean): () -> Boolean =
        visibilityProvider(savedInstanceState, hasDrawerEntryPoint, isResumed)

    fun saveState(outState: Bundle, showBackButton: Boolean, hasDrawerEntryPoint: Boolean) {
        outState.putBoolean(KEY_BACK, showBackButton)
        outState.putBoolean(KEY_DRAWER, hasDrawerEntryPoint)
    }

    private companion object {
        const val KEY_BACK = "catalog_state_back"
        const val KEY_ROOT = "catalog_state_root"
        const val KEY_DRAWER = "catalog_state_drawer"
    }
}
