package ru.ok.android.externcalls.sdk.audio

/**
 * The proximity sensor during a call: tracking turns the screen off near the ear.
 */
interface ProximityTracker {

    fun startTrackingProximity()

    fun stopTrackingProximity()

    /** False while the phone is held to the ear. */
    fun canUseSpeaker(): Boolean
}
