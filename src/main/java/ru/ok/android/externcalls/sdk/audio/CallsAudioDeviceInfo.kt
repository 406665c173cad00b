package ru.ok.android.externcalls.sdk.audio

/**
 * An audio output of a call: its kind and the device's name (empty when it has none).
 */
data class CallsAudioDeviceInfo(
    val deviceType: CallsAudioManager.AudioDeviceType,
    val name: String
)
