/*
 * Gathers, as replaceable lambdas, everything VoipWrapper takes from the app: the context,
 * outgoing signalling, sound paths, the current user, the masks path, device orientation, the
 * engine's event handlers and the log sinks. Every lambda has a default, so the binding works
 * before it is filled in. The defaults do nothing or return empty values, except contextProvider,
 * which throws. Any default that reads the context fails until contextProvider is set.
 */
package com.vk.voip

import android.content.Context
import android.view.Surface
import android.view.WindowManager
import org.json.JSONObject

/**
 * What VoipWrapper needs from the app: its context, the way signalling goes out (through the API),
 * the sounds, the account, and the handlers that hand the engine's events on to the call screen's
 * model. VoipAppBindingFactory fills it in.
 */
class VoipAppBinding {
    /**
     * Throws until replaced. maskEnginePathProvider and orientationProvider call it, so those
     * defaults also throw until a context is supplied.
     */
    var contextProvider: () -> Context = { throw IllegalStateException("No context set") }
    var messageSender: (Int, JSONObject, Boolean) -> Unit = { _, _, _ -> }
    /**
     * By default every sound resolves to an empty string.
     */
    var soundResolver: (VoipWrapper.SoundEvent) -> String = { "" }
    /**
     * By default the current user id is 0.
     */
    var currentUserIdProvider: () -> Int = { 0 }
    /**
     * The context's files directory path followed by "/masks".
     */
    var maskEnginePathProvider: () -> String = { contextProvider().filesDir.path + "/masks" }

    /** The device's rotation in degrees as the peer sees it (0, 90, 180, -90). */
    var orientationProvider: () -> Int = { displayOrientation(contextProvider()) }

    /**
     * Every engine event handler from here on defaults to doing nothing, so events are dropped
     * until the app sets a handler.
     */
    var onIncomingCall: (Int, VoipWrapper.PeerInfo, String?, Boolean) -> Unit = { _, _, _, _ -> }
    var onCallClosed: (Int, Boolean, Boolean) -> Unit = { _, _, _ -> }
    var onConnectionChanged: (Int, Boolean) -> Unit = { _, _ -> }
    var onSpeakerphoneChanged: (Boolean) -> Unit = { }
    var onOutgoingCallAccepted: (Int, Boolean) -> Unit = { _, _ -> }
    var onRemoteCameraChanged: (Boolean) -> Unit = { }
    var onLocalCameraChanged: (Boolean) -> Unit = { }
    var onOutgoingCallStarted: (Int, String?, Boolean) -> Unit = { _, _, _ -> }
    var onInternalCrash: (String) -> Unit = { }
    var onRelayConnected: (Int, String?) -> Unit = { _, _ -> }
    var onDeviceError: () -> Unit = { }
    var onRemoteRinging: () -> Unit = { }
    var onCipherEnabled: (Int, String) -> Unit = { _, _ -> }
    var onVideoRequestDeclined: (Int, String?) -> Unit = { _, _ -> }
    var onRemoteOrientationChanged: (Int, String?, Int) -> Unit = { _, _, _ -> }
    var onCallQuality: (Int, String?, Int) -> Unit = { _, _, _ -> }
    var onMaskInfo: (Int, String?, String) -> Unit = { _, _, _ -> }
    var onConfPeersUpdated: (Int, String?) -> Unit = { _, _ -> }

    /**
     * The log sinks also default to doing nothing.
     */
    var logHandler: (String, String, Throwable) -> Unit = { _, _, _ -> }
    var debugLogHandler: (String, String) -> Unit = { _, _ -> }
    var infoLogHandler: (String, String) -> Unit = { _, _ -> }

    companion object {
        /**
         * Converts the default display's rotation into degrees as the peer sees it. For example,
         * ROTATION_270 becomes -90. A missing WindowManager or display gives 0.
         */
        fun displayOrientation(context: Context): Int {
            @Suppress("DEPRECATION")
            val rotation = (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.rotation
            return when (rotation) {
                Surface.ROTATION_90 -> 90
                Surface.ROTATION_180 -> 180
                Surface.ROTATION_270 -> -90
                else -> 0
            }
        }
    }
}
