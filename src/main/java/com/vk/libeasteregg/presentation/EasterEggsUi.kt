/*
 * Keeps the egg dialogs shown on one activity in step with the eggs that eggSource currently
 * reports. Egg emissions from host and screen changes from UiTracker both call refreshOrDefer.
 * That method syncs at once while the activity is started, and otherwise sets a flag that the next
 * ON_START flushes. syncEggs compares the current eggs with shownEggs, dismisses dialogs for eggs
 * that are gone, then shows and reports new ones. When the queue feature is on, host.processQueue
 * is enqueued and cancelled at destroy.
 */
package com.vk.libeasteregg.presentation

import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.vk.core.extensions.bindTo
import com.vk.core.ui.tracking.UiTracker
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.toggle.Features
import xsna.Cancellable
import xsna.EggDialog
import xsna.UiTrackingListener

class EasterEggsUi(
    private val activity: AppCompatActivity,
    private val host: EasterEggsHost,
    private val eggSource: Lazy<EggsState>,
    private val dialogFactory: Lazy<EggDialogFactory>,
) {
    /**
     * A plain class, so membership in shownEggs is by identity; matching against current eggs goes
     * through the egg field.
     */
    private class ShownEgg(
        val egg: EggsState.EggInfo,
        val dialog: EggDialog?,
    )

    /**
     * Set when a refresh arrives while the activity is below STARTED. Several such refreshes
     * collapse into one sync on the next start.
     */
    private var pendingRefresh = false

    init {
        val trackingListener = object : UiTrackingListener {
            override fun onTrackingChanged(from: UiTrackingScreen?, to: UiTrackingScreen?) {
                refreshOrDefer()
            }
        }

        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            private val handler by lazy {
                Handler(Looper.getMainLooper())
            }
            private val flushRunnable = Runnable { flushPending() }

            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_CREATE -> UiTracker.addListener(trackingListener)
                    // Posting makes the deferred sync run after the start callback has returned.
                    // ON_STOP removes it if it has not run yet.
                    Lifecycle.Event.ON_START -> handler.post(flushRunnable)
                    Lifecycle.Event.ON_STOP -> handler.removeCallbacks(flushRunnable)
                    Lifecycle.Event.ON_DESTROY -> UiTracker.removeListener(trackingListener)
                    else -> Unit
                }
            }
        })

        host.observeEggs()
            .subscribe { refreshOrDefer() }
            .bindTo(activity)

        if (Features.Type.FEATURE_EASTER_EGGS_QUEUE.isEnabled()) {
            cancelOnDestroy(host.enqueue { host.processQueue() }, activity)
        }
    }

    private val shownEggs = hashSetOf<ShownEgg>()

    private fun refreshOrDefer() {
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            syncEggs()
        } else {
            pendingRefresh = true
        }
    }

    private fun syncEggs() {
        val eggs = eggSource.value.currentEggs()

        // filter builds a separate list, so removing from shownEggs inside forEach does not
        // disturb the iteration.
        shownEggs
            .filter { it.egg !in eggs }
            .forEach {
                it.dialog?.dismiss()
                shownEggs.remove(it)
            }

        // For example, if eggs holds A and B and only A is shown, only B gets a dialog and an
        // onEggShown call.
        eggs
            .filter { it !in shownEggs.map(ShownEgg::egg) }
            .forEach { egg ->
                shownEggs.add(ShownEgg(egg, dialogFactory.value.show(activity, egg.id(), egg.data())))
                host.onEggShown(egg.id(), egg.data())
            }
    }

    private fun flushPending() {
        if (pendingRefresh) {
            pendingRefresh = false
            syncEggs()
        }
    }

    private fun cancelOnDestroy(cancellable: Cancellable, owner: LifecycleOwner) {
        // If the owner is already destroyed, no ON_DESTROY will come, so the job is cancelled at
        // once.
        if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            owner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        cancellable.cancel()
                    }
                }
            })
        } else {
            cancellable.cancel()
        }
    }
}
