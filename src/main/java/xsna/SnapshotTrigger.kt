/*
 * Implementations publish a stream of requests. Each request carries its reason, whether Reef
 * started it and the in-foreground flag, all read through the three getters.
 */
package xsna

import com.vk.reefton.dto.ReefRequestReason
import com.vk.reefton.literx.EventStream

/** Tells Reef when to take a snapshot, and why. */
interface SnapshotTrigger {
    fun requests(): EventStream<Request>

    class Request(
        private val reason: ReefRequestReason,
        private val startedByReef: Boolean,
        private val inForeground: Boolean
    ) {
        fun reason(): ReefRequestReason = reason
        fun isStartedByReef(): Boolean = startedByReef
        fun isInForeground(): Boolean = inForeground
    }
}
