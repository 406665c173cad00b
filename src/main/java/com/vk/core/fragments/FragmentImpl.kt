package com.vk.core.fragments

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import xsna.FragmentCallbacks
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's plain screen fragment. It tells the [fragmentCallbacks] added to it of its lifecycle
 * (the pagers that host it follow its pages' state through them).
 */
open class FragmentImpl : BaseFragment() {
    private val callbacks = CopyOnWriteArrayList<FragmentCallbacks>()

    /** The listeners of this fragment's lifecycle; add or remove at any time. */
    fun fragmentCallbacks(): MutableList<FragmentCallbacks> = callbacks

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbacks.forEach { it.onAttach() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callbacks.forEach { it.onCreate(savedInstanceState) }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        callbacks.forEach { it.onConfigurationChanged(newConfig) }
    }

    override fun onStart() {
        super.onStart()
        callbacks.forEach { it.onStart() }
    }

    override fun onResume() {
        super.onResume()
        callbacks.forEach { it.onResume() }
    }

    override fun onPause() {
        super.onPause()
        callbacks.forEach { it.onPause() }
    }

    override fun onStop() {
        super.onStop()
        callbacks.forEach { it.onStop() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        callbacks.forEach { it.onDestroyView() }
    }

    /** Called as the screen closes itself, before it goes; what it shows over others goes with it. */
    open fun onClose() {}

    override fun finish() {
        onClose()
        super.finish()
    }

    fun hideKeyboard() {
        com.vk.core.util.ActivityUtils.hideKeyboard(activity)
    }

    /** Whether the screen's activity is not in front (stopped). */
    fun isInBackground(): Boolean =
        activity?.lifecycle?.currentState?.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED) != true

    override fun onDestroy() {
        super.onDestroy()
        callbacks.forEach { it.onDestroy() }
    }
}
