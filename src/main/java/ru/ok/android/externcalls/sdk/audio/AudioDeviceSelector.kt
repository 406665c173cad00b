/*
 * Describes the choice of a call's audio output: an implementation gets the call's flags, the
 * outputs present and the current one, and returns the type to route to.
 */
package ru.ok.android.externcalls.sdk.audio

/**
 * Picks the output a call should use from the available ones.
 */
interface AudioDeviceSelector {

    /**
     * The trackers are passed in so a choice can read the video and proximity state at the moment
     * it is made.
     */
    fun selectPreferableDevice(
        forSpeaker: Boolean,
        hasActiveCalls: Boolean,
        hasWiredHeadset: Boolean,
        hasEarpiece: Boolean,
        disabledSpeakerOnce: Boolean,
        disabledBluetoothOnce: Boolean,
        audioDevices: Set<CallsAudioManager.AudioDeviceType>,
        currentDeviceType: CallsAudioManager.AudioDeviceType,
        videoTracker: VideoTracker,
        proximityTracker: ProximityTracker
    ): CallsAudioManager.AudioDeviceType
}
