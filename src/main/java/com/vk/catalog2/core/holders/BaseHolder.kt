package com.vk.catalog2.core.holders

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.ui.tracking.UiTrackingScreen

/**
 * The root view holder of a catalog screen: it makes the screen's whole view from the screen's
 * [arguments] and lets go of it when the screen's view is destroyed.
 */
abstract class BaseHolder(val arguments: Bundle?, val activity: Activity) {

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View

    /** The context the holder's views and loads run in. */
    fun getCatalogContext(): Context = activity

    /** The screen the UI tracking reports; a holder adds what it shows. */
    open fun onTrackingScreen(screen: UiTrackingScreen) {
    }

    /** The screen's view is gone; a holder that loads or listens stops here. */
    open fun onDestroyView() {
    }
}
