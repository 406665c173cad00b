/*
 * A bound Android service links a wearable device to the app's music session. attach must run
 * before bind, because bind and the other handlers read the lateinit client and session. bind
 * connects and then checks that the VK client is installed on the device. It reports exactly one
 * status to the callback and then drops the callback. After a successful check, control events
 * from the wearable drive the session. Once a Sync event arrives, music events from the session
 * are forwarded to the device. An error or completion on the wearable stream rebinds through
 * retryConnection, and onDestroy disconnects and disposes every subscription.
 */
package com.vk.wearable.core

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.vk.log.L
import com.vk.wearable.api.BoundingCallback
import com.vk.wearable.api.WearableManager
import com.vk.wearable.exceptions.NoConnectedDevicesException
import com.vk.wearable.exceptions.NoWearCompanionException
import xsna.ClientEvent
import xsna.WearableBinder
import xsna.WearableClient
import xsna.WearableDependencies
import xsna.WearableEvent
import xsna.WearableService
import xsna.WearableSession
import io.reactivex.rxjava3.disposables.Disposable as asb
import io.reactivex.rxjava3.disposables.CompositeDisposable as nt8

internal class WearableServiceImpl : Service(), WearableService {

    companion object {
        internal fun createIntent(context: Context): Intent {
            return Intent(context, WearableServiceImpl::class.java)
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Collects one subscription per event sent to the device. Once onDestroy disposes it, RxJava's
     * CompositeDisposable disposes anything added later right away.
     */
    private val disposables: nt8 = nt8()
    private var connectionDisposable: asb? = null
    private var musicEventsDisposable: asb? = null
    private var wearableEventsDisposable: asb? = null
    /**
     * Holds the caller of the current bind until a status is delivered. After that it is set to
     * null, so later failures reach no caller.
     */
    private var bindingCallback: BoundingCallback? = null
    private lateinit var wearableClient: WearableClient
    private lateinit var wearableSession: WearableSession

    override fun attach(deps: WearableDependencies) {
        // If bind or onDestroy touches the client before this call, the first throws
        // UninitializedPropertyAccessException, and the second skips the disconnect.
        wearableClient = deps.client()
        wearableSession = deps.session()
    }

    override fun bind(callback: BoundingCallback) {
        bindingCallback = callback
        connectionDisposable = wearableClient.connect()
            .subscribe(
                { subscribeBoundStatus() },
                {
                    // Only the two known exceptions map to a specific status. Any other exception
                    // gives null, which connectionError turns into UNKNOWN_FAIL_REASON.
                    val status = when (it) {
                        is NoConnectedDevicesException -> WearableManager.BoundingStatus.NO_CONNECTED_DEVICE
                        is NoWearCompanionException -> WearableManager.BoundingStatus.NO_WEARABLE_COMPANION_APP
                        else -> null
                    }
                    connectionError(it, status)
                },
            )
    }

    override fun onBind(intent: Intent?): IBinder {
        return WearableBinder(this)
    }

    override fun onDestroy() {
        L.d("Service on destroy called")
        // The guard covers a service destroyed before attach ever ran.
        if (::wearableClient.isInitialized) {
            wearableClient.disconnect()
        }
        connectionDisposable?.dispose()
        connectionDisposable = null
        musicEventsDisposable?.dispose()
        musicEventsDisposable = null
        disposables.dispose()
        wearableEventsDisposable?.dispose()
        wearableEventsDisposable = null
        bindingCallback = null
    }

    private fun subscribeBoundStatus() {
        // The install-check subscription replaces the connect subscription in the same field.
        connectionDisposable = wearableClient.checkVkClientInstalled()
            .subscribe(
                { vkClientInstalledFallback(it) },
                { connectionError(it) },
            )
    }

    private fun vkClientInstalledFallback(installed: Boolean) {
        if (installed) {
            // Event handling is subscribed before SUCCESS is reported, so it is already running
            // when the caller learns that binding worked.
            subscribeMusicEvents()
            bindingCallback?.onStatus(WearableManager.BoundingStatus.SUCCESS)
        } else {
            bindingCallback?.onStatus(WearableManager.BoundingStatus.NO_INSTALLED_APP)
        }
        bindingCallback = null
    }

    private fun subscribeMusicEvents() {
        // The third handler means a normal completion of the wearable stream also rebinds, just as
        // an error does.
        musicEventsDisposable = wearableClient.observeWearableEvents()
            .subscribe(
                { handleWearableEvent(it) },
                { handleExceptionDuringObservingWearableEvents(it) },
                { retryConnection() }
            )
    }

    private fun subscribeWearableEvents() {
        // Disposing the old subscription first keeps repeated Sync events from forwarding each
        // music event twice.
        wearableEventsDisposable?.dispose()
        wearableEventsDisposable = wearableSession
            .observeMusicEvents()
            .subscribe(
                { sendMusicEventToWearableDevice(it) },
                { handleExceptionDuringObservingMusicPlayerEvents(it) },
            )
    }

    private fun handleExceptionDuringObservingWearableEvents(e: Throwable) {
        L.e(e, "Exception thrown during observing wearable events")
        retryConnection()
    }

    private fun handleExceptionDuringObservingMusicPlayerEvents(e: Throwable) {
        L.e(e, "Failure during observing events from music controller")
        // The handler resubscribes at once, with no delay or limit on attempts.
        subscribeWearableEvents()
    }

    private fun sendMusicEventToWearableDevice(event: ClientEvent) {
        val sending = wearableClient.sendEvent(event)
        disposables.add(
            sending.subscribe(
                { ignore() },
                { L.e(it, "Failure during sending event to wearable device", event) },
            ),
        )
    }

    private fun handleWearableEvent(event: WearableEvent) {
        when (event) {
            WearableEvent.Next -> {
                wearableSession.next()
            }

            WearableEvent.Previous -> {
                wearableSession.previous()
            }

            // Sync is the only path that starts forwarding music events, so nothing reaches the
            // device until the wearable sends one.
            WearableEvent.Sync -> {
                subscribeWearableEvents()
            }

            is WearableEvent.SeekTo -> {
                wearableSession.seekTo(event.value())
            }

            is WearableEvent.SetVolume -> {
                wearableSession.setVolume(event.value())
            }

            WearableEvent.Stop -> {
                wearableSession.stop()
            }

            WearableEvent.Pause -> {
                wearableSession.pause()
            }

            WearableEvent.Play -> {
                wearableSession.play()
            }
        }
    }

    private fun connectionError(exception: Throwable, status: WearableManager.BoundingStatus? = null) {
        L.e(exception, "Failure during connecting to wearable device")
        // For example, a timeout error from connect arrives here with a null status and is
        // reported as UNKNOWN_FAIL_REASON.
        bindingCallback?.onStatus(status ?: WearableManager.BoundingStatus.UNKNOWN_FAIL_REASON)
        bindingCallback = null
    }

    // Binds again and keeps retrying every second while the failure may be transient.
    private fun retryConnection() {
        // The new lambda replaces any callback still pending. With NO_CONNECTED_DEVICE, a retry is
        // posted to the main thread after 1000 ms. With SUCCESS or NO_INSTALLED_APP the chain
        // ends, and with NO_INSTALLED_APP no further attempt is made.
        bind { status ->
            when (status) {
                WearableManager.BoundingStatus.SUCCESS,
                WearableManager.BoundingStatus.NO_INSTALLED_APP -> {
                    // no opts
                }
                WearableManager.BoundingStatus.NO_CONNECTED_DEVICE,
                WearableManager.BoundingStatus.UNKNOWN_FAIL_REASON,
                WearableManager.BoundingStatus.NO_WEARABLE_COMPANION_APP -> {
                    mainHandler.postDelayed({ retryConnection() }, 1000L)
                }
            }
        }
    }

    /**
     * Serves as the success handler for sends, so a completed send needs no action.
     */
    private fun ignore() {
        // no opts
    }
}
