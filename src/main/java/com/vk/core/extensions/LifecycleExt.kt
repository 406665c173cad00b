/*
 * Ties work to one activity's lifecycle through callbacks registered on its application. A private
 * helper passes on only that activity's events to the lambdas it is given and unregisters itself
 * when the activity is destroyed. The public functions use it to forward listener calls, to
 * unregister a broadcast receiver and to dispose RxJava 2 or 3 subscriptions. The fragment
 * variants hook into the fragment instead.
 */
package com.vk.core.extensions

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import com.vk.core.util.ContextUtils
import com.vk.lifecycle.ActivityLifecycleListener
import com.vk.lifecycle.LifecycleListener

/**
 * Calls the events on every lifecycle change of this activity, until it is destroyed.
 */
private fun Activity.onLifecycle(
    created: () -> Unit = {},
    started: () -> Unit = {},
    resumed: () -> Unit = {},
    paused: () -> Unit = {},
    stopped: () -> Unit = {},
    destroyed: () -> Unit = {}
) {
    val activity = this
    // Each call adds its own callback to the application, which then receives every activity's
    // events; the identity checks below pass on only this activity's, and only those dispatched
    // after registration.
    application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {
            if (a === activity) created()
        }

        override fun onActivityStarted(a: Activity) {
            if (a === activity) started()
        }

        override fun onActivityResumed(a: Activity) {
            if (a === activity) resumed()
        }

        override fun onActivityPaused(a: Activity) {
            if (a === activity) paused()
        }

        override fun onActivityStopped(a: Activity) {
            if (a === activity) stopped()
        }

        override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(a: Activity) {
            if (a === activity) {
                // Unregistering before destroyed() runs means the callback fires at most once and
                // the application stops holding this activity through it.
                a.application.unregisterActivityLifecycleCallbacks(this)
                destroyed()
            }
        }
    })
}

fun Activity.addLifecycleListener(listener: ActivityLifecycleListener) {
    // The function references pass the listener's methods in the helper's parameter order: create,
    // start, resume, pause, stop, destroy.
    onLifecycle(listener::onCreate, listener::onStart, listener::onResume, listener::onPause, listener::onStop, listener::onDestroy)
}

fun addLifecycleListener(activity: Activity, listener: LifecycleListener) {
    activity.onLifecycle(listener::onCreate, listener::onStart, listener::onResume, listener::onPause, listener::onStop, listener::onDestroy)
}

/**
 * Registers the receiver now and unregisters it when the activity is destroyed.
 */
fun Activity.registerLifecycleReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
    registerReceiver(receiver, filter)
    // The receiver stays registered from now until the activity is destroyed; destruction is the
    // only event watched.
    onLifecycle(destroyed = { ContextUtils.unregisterReceiverSafe(this, receiver) })
}

fun registerActivityReceiver(activity: Activity, receiver: BroadcastReceiver, filter: IntentFilter) {
    activity.registerLifecycleReceiver(receiver, filter)
}

/**
 * Disposes the subscription when the activity is destroyed; returns it.
 */
fun <T : io.reactivex.disposables.Disposable> T.disposeWith(activity: Activity): T = also {
    activity.onLifecycle(destroyed = { dispose() })
}

fun <T : io.reactivex.rxjava3.disposables.Disposable> T.disposeWith(activity: Activity): T = also {
    activity.onLifecycle(destroyed = { dispose() })
}

fun <T : io.reactivex.disposables.Disposable> T.disposeOnDestroy(activity: Activity): T = disposeWith(activity)

/**
 * Disposes the subscription when the fragment is destroyed; returns it.
 */
fun <T : io.reactivex.disposables.Disposable> T.disposeWith(fragment: androidx.fragment.app.Fragment): T = also {
    shared.RxLifecycle.disposeOnDestroy(it, fragment)
}

fun <T : io.reactivex.rxjava3.disposables.Disposable> T.disposeOnDestroy(activity: Activity): T = disposeWith(activity)

fun <T : io.reactivex.rxjava3.disposables.Disposable> T.disposeWith(fragment: androidx.fragment.app.Fragment): T = also {
    // This observes the fragment's own lifecycle rather than its view's, so the subscription ends
    // on the fragment's ON_DESTROY and outlives a destroyed view.
    fragment.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
        override fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) = dispose()
    })
}
