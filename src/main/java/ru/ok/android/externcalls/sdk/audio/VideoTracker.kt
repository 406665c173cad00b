package ru.ok.android.externcalls.sdk.audio

/**
 * Whether the call sends or shows video, which favours the speaker.
 */
interface VideoTracker {

    fun isVideoEnabled(): Boolean
}
