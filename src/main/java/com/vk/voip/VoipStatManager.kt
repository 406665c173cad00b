package com.vk.voip

import com.vk.metrics.eventtracking.VkTracker

/**
 * Counts what happened in the calls of a session and reports it to the tracker on flush.
 */
object VoipStatManager {
    private var relayConnections = 0
    private var started = false

    fun init() {
        started = true
        relayConnections = 0
    }

    fun onRelayConnectionEstablished() {
        relayConnections++
    }

    fun flush() {
        if (started && relayConnections > 0) {
            VkTracker.logEvent("voip_relay_connections", "count", relayConnections)
        }
        relayConnections = 0
    }
}
