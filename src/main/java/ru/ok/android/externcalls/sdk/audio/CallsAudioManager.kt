package ru.ok.android.externcalls.sdk.audio

/**
 * A call's audio routing: which output the call plays through (speaker, earpiece, wired or
 * Bluetooth headset), driven by the call's state. The async methods do their work off the caller's
 * thread and report through the callbacks.
 */
interface CallsAudioManager {

    enum class AudioDeviceType {
        NONE,
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        BLUETOOTH;

        /** Wired and Bluetooth headsets are headsets. */
        fun isHeadsetDevice(): Boolean = this == WIRED_HEADSET || this == BLUETOOTH
    }

    enum class State {
        IDLE,
        DIALING,
        RINGING,
        CONVERSATION
    }

    data class AudioDeviceInfoChangedEvent(
        val previous: CallsAudioDeviceInfo,
        val current: CallsAudioDeviceInfo
    )

    fun interface OnAudioDeviceInfoChangeListener {
        fun onAudioDeviceChanged(event: AudioDeviceInfoChangedEvent)
    }

    fun changeStateAsync(state: State, onDone: (() -> Unit)? = null, onError: ((Throwable) -> Unit)? = null)

    fun hasBluetoothHeadsetAsync(onResult: (Boolean) -> Unit, onError: ((Throwable) -> Unit)? = null)

    fun hasWiredHeadsetAsync(onResult: (Boolean) -> Unit, onError: ((Throwable) -> Unit)? = null)

    fun isHeadsetConnected(): Boolean

    fun releaseAsync(onDone: (() -> Unit)? = null, onError: ((Throwable) -> Unit)? = null)

    fun setAudioDeviceAsync(audioDevice: CallsAudioDeviceInfo, onDone: (() -> Unit)? = null, onError: ((Throwable) -> Unit)? = null)

    fun setAudioDeviceTypeAsync(audioDeviceType: AudioDeviceType, onDone: (() -> Unit)? = null, onError: ((Throwable) -> Unit)? = null)

    fun setOnAudioDeviceChangeListener(listener: OnAudioDeviceInfoChangeListener?)

    fun setSpeakerEnabledAsync(enabled: Boolean, override: Boolean, onDone: (() -> Unit)? = null, onError: ((Throwable) -> Unit)? = null)

    fun getAvailableAudioDevices(): List<CallsAudioDeviceInfo>

    fun getCurrentDevice(): CallsAudioDeviceInfo
}
