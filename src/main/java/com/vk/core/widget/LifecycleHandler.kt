/*
 * Lets code on an activity hear that activity's results and, through the application, the resume,
 * pause and destroy of every activity, plus this fragment's configuration changes. install finds
 * the fragment by TAG or adds it. of also stores the application, which addListener needs for
 * lifecycle listeners before it can register callbacks. Result listeners and lifecycle listeners
 * are kept in two lists, and each dispatch iterates a copy, so a listener may add or remove
 * listeners while it is being called.
 */
package com.vk.core.widget

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import results.ActivityResultListener
import xsna.ActivityLifecycleListener

/**
 * A fragment without a view on an activity: screens that start others for a result through it
 * hear the results with their listeners, whichever of them started the request.
 */
class LifecycleHandler : Fragment() {
    private val listeners = ArrayList<ActivityResultListener>()

    fun addListener(listener: ActivityResultListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeListener(listener: ActivityResultListener) {
        listeners.remove(listener)
    }

    private val lifecycleListeners = ArrayList<ActivityLifecycleListener>()

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) = lifecycleListeners.toList().forEach { it.onActivityResumed(activity) }
        override fun onActivityPaused(activity: Activity) = lifecycleListeners.toList().forEach { it.onActivityPaused(activity) }
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) = lifecycleListeners.toList().forEach { it.onActivityDestroyed(activity) }
    }

    /** Hears every activity of the app from now on, and this activity's configuration changes. */
    fun addListener(listener: ActivityLifecycleListener) {
        // Callbacks are registered with the application only when the first lifecycle listener
        // arrives, and unregistered when the last one leaves; while application is null, as after
        // install alone, the ?. call does nothing.
        if (lifecycleListeners.isEmpty()) {
            application?.registerActivityLifecycleCallbacks(callbacks)
        }
        if (listener !in lifecycleListeners) lifecycleListeners.add(listener)
    }

    fun removeListener(listener: ActivityLifecycleListener) {
        if (lifecycleListeners.remove(listener) && lifecycleListeners.isEmpty()) {
            application?.unregisterActivityLifecycleCallbacks(callbacks)
        }
    }

    private var application: Application? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        lifecycleListeners.toList().forEach { it.onConfigurationChanged(newConfig) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result listener gets each result this fragment receives, tagged with TAG, whatever
        // its requestCode.
        listeners.toList().forEach { it.onActivityResult(TAG, requestCode, resultCode, data) }
    }

    companion object {
        /**
         * Serves both as the fragment's tag in the manager and as the first argument handed to
         * result listeners.
         */
        private const val TAG = "lifecycle_handler"

        /** The activity's handler, added on the first call. */
        @JvmStatic
        fun install(activity: FragmentActivity): LifecycleHandler {
            val manager = activity.supportFragmentManager
            (manager.findFragmentByTag(TAG) as? LifecycleHandler)?.let { return it }
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, at the cost that the add may be lost if that state is restored.
            return LifecycleHandler().also { manager.beginTransaction().add(it, TAG).commitAllowingStateLoss() }
        }

        /** The activity's handler, which hears the app's activities through the activity's application. */
        @JvmStatic
        fun of(activity: Activity): LifecycleHandler =
            install(activity as FragmentActivity).also { it.application = activity.application }
    }
}
