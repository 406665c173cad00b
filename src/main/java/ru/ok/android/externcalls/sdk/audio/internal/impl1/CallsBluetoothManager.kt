/*
 * Keeps one state machine for a call's Bluetooth headset. start registers a broadcast receiver and
 * reads the headset, startScoAudio and stopScoAudio move the SCO link up and down, and stop tears
 * everything down back to UNINITIALIZED. Each broadcast the receiver gets may update the state and
 * then asks CallsAudioManagerV1Impl to reselect the device asynchronously. The state is volatile
 * so that writes from the receiver, which runs on the main thread, are seen by readers on other
 * threads.
 */
package ru.ok.android.externcalls.sdk.audio.internal.impl1

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import ru.ok.android.externcalls.sdk.audio.Logger

/**
 * The Bluetooth headset of a call: whether one is connected, and its SCO audio link. Headset and
 * SCO changes update the state and make the audio manager reselect the device.
 */
internal class CallsBluetoothManager(
    private val context: Context,
    private val audioManager: CallsAudioManagerV1Impl,
    private val logger: Logger,
) {
    enum class State {
        UNINITIALIZED,
        HEADSET_UNAVAILABLE,
        HEADSET_AVAILABLE,
        SCO_DISCONNECTING,
        SCO_CONNECTING,
        SCO_CONNECTED
    }

    @Volatile
    private var state = State.UNINITIALIZED
    private val systemAudio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED) {
                when (intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR)) {
                    // CONNECTED only completes a link this class asked for, so an SCO connection
                    // it did not start leaves the state alone.
                    AudioManager.SCO_AUDIO_STATE_CONNECTED -> if (state == State.SCO_CONNECTING) state = State.SCO_CONNECTED
                    // DISCONNECTED moves any started state to SCO_DISCONNECTING, even
                    // HEADSET_AVAILABLE. updateDevice does not skip that state, so its next call
                    // reads the headset afresh.
                    AudioManager.SCO_AUDIO_STATE_DISCONNECTED -> if (state != State.UNINITIALIZED) state = State.SCO_DISCONNECTING
                }
            }
            logger.v(TAG, "bluetooth ${intent.action}: $state")
            // Headset connection broadcasts change no state here, but they still trigger this
            // reselection.
            audioManager.updateAudioDeviceStateAsync()
        }
    }

    fun getState(): State = state

    fun start() {
        // A second start is ignored, so the receiver is registered only once.
        if (state != State.UNINITIALIZED) {
            return
        }
        // This is set before updateDevice, which would return early on UNINITIALIZED.
        state = State.HEADSET_UNAVAILABLE
        val filter = IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
        context.registerReceiver(receiver, filter)
        updateDevice()
    }

    fun stop() {
        if (state == State.UNINITIALIZED) {
            return
        }
        // SCO is stopped before the state is reset, because stopScoAudio acts only in the two SCO
        // states.
        stopScoAudio()
        context.unregisterReceiver(receiver)
        state = State.UNINITIALIZED
    }

    /** Reads whether a headset is connected; an SCO link on its way up or up is kept. */
    fun updateDevice() {
        // While the link is coming up or up, a headset reading must not overwrite it.
        if (state == State.UNINITIALIZED || state == State.SCO_CONNECTING || state == State.SCO_CONNECTED) {
            return
        }
        state = if (isHeadsetConnected()) State.HEADSET_AVAILABLE else State.HEADSET_UNAVAILABLE
    }

    /** Opens the SCO link to the headset; false when no headset is there. */
    fun startScoAudio(): Boolean {
        if (state != State.HEADSET_AVAILABLE) {
            return false
        }
        systemAudio.startBluetoothSco()
        systemAudio.isBluetoothScoOn = true
        state = State.SCO_CONNECTING
        return true
    }

    fun stopScoAudio() {
        if (state != State.SCO_CONNECTING && state != State.SCO_CONNECTED) {
            return
        }
        systemAudio.stopBluetoothSco()
        systemAudio.isBluetoothScoOn = false
        state = State.SCO_DISCONNECTING
    }

    private fun isHeadsetConnected(): Boolean = try {
        // A null adapter, on a device without Bluetooth, is not equal to STATE_CONNECTED, so it
        // reads as no headset.
        BluetoothAdapter.getDefaultAdapter()?.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
    } catch (e: SecurityException) {
        // A missing Bluetooth permission is logged and taken as no headset, instead of failing the
        // caller.
        logger.e(TAG, "no bluetooth permission", e)
        false
    }

    private companion object {
        private const val TAG = "CallsBluetoothManager"
    }
}
