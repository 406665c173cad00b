package com.vk.reefton

import com.vk.reefton.literx.Scheduler
import xsna.ReefSnapshotRequester

/** What trackers and interceptors are built from: Reef's scheduler and its snapshot requester. */
class ReefContext(
    private val scheduler: Scheduler,
    private val snapshotRequester: ReefSnapshotRequester
) {
    fun scheduler(): Scheduler = scheduler
    fun snapshotRequester(): ReefSnapshotRequester = snapshotRequester
}
