package xsna

import com.vk.reefton.dto.ReefRequestReason

/** Trackers ask through it for a snapshot to be taken. */
interface ReefSnapshotRequester {
    fun request(tracker: ReefTracker, reason: ReefRequestReason)
}
