package com.vk.catalog2.core.holders

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * The root view holder of a catalog screen: it makes the screen's whole view from the screen's
 * [arguments] and lets go of it when the screen's view is destroyed.
 */
abstract class BaseHolder(val arguments: Bundle?, val activity: Activity) {

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View

    /** The screen's view is gone; a holder that loads or listens stops here. */
    open fun onDestroyView() {
    }
}
