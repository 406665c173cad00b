/*
 * Pairs round-trip time with lost-packet fraction in one immutable value.
 */
package ru.ok.android.webrtc.mediaadaptation

data class NetworkState(
    val roundTripTime: Double,
    val lostPacketsFraction: Double
)
