/*
 * Keeps a running record of the content being played and adds a copy of it to each snapshot.
 * Session start, quality, track, load and pause events each replace contentState with an updated
 * copy. Pause times are kept by content id in a map shared by all instances, so a later session
 * for the same id picks up its last pause time.
 */
package com.vk.reefton.trackers

import com.vk.reefton.Reef
import com.vk.reefton.ReefContext
import com.vk.reefton.ReefEvent
import com.vk.reefton.dto.ReefContentQuality
import com.vk.reefton.dto.ReefContentType
import com.vk.reefton.dto.ReefRequestReason
import com.vk.reefton.literx.Completable
import com.vk.reefton.literx.Completables
import com.vk.reefton.literx.Disposable
import com.vk.reefton.literx.EventStream
import xsna.ReefCallback
import xsna.ReefContentState
import xsna.ReefSnapshot
import xsna.ReefSnapshotRequester
import xsna.ReefTracker
import com.vk.reefton.literx.Scheduler

class ReefContentStateTracker(
    private val requester: ReefSnapshotRequester,
    private val player: Scheduler
) : ReefTracker() {

    companion object {
        // Last pause time per content id, limited to the 30 most recent entries
        private val sharedPauseTimestamps = object : LinkedHashMap<String, Long>() {
            // Once a 31st key is added, the earliest inserted entry is evicted. Updating an
            // existing key does not move it in insertion order.
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Long>?): Boolean {
                return size > 30
            }
        }
    }

    private var subscription: Disposable? = null
    /**
     * Before any event, a snapshot shows undefined type and unknown quality, with every other
     * field null.
     */
    private var contentState = ReefContentState(
        ReefContentType.UNDEFINED, null, null, null, null, ReefContentQuality.UNKNOWN, null
    )

    override fun start(events: EventStream<ReefEvent>, callback: ReefCallback) {
        subscription?.dispose()
        // Events of other types are ignored, and stream errors go to ErrorLogger.
        subscription = events
            .observeOn(player)
            .subscribeOn(player)
            .subscribe({ event ->
                when (event) {
                    is ReefEvent.PlayerSessionStart -> applyContentChange(event)
                    is ReefEvent.PlayerQualityChange -> applyQualityChange(event)
                    is ReefEvent.PlayerTrackChange -> applyBitrateInfo(event)
                    is ReefEvent.PlayerLoadStart -> applyHost(event)
                    is ReefEvent.PlayerPause -> recordPauseTimestamp(event)
                    else -> Unit
                }
            }, ErrorLogger)
    }

    override fun stop() {
        subscription?.dispose()
    }

    override fun snapshot(snapshot: ReefSnapshot): Completable {
        return Completables.fromAction { snapshot.add(contentState.copy()) }
    }

    private fun applyHost(loadStart: ReefEvent.PlayerLoadStart) {
        contentState = contentState.copy(host = loadStart.uri.host)
    }

    private fun recordPauseTimestamp(pause: ReefEvent.PlayerPause) {
        // Nothing is recorded until a session start has set a content id. The value is wall-clock
        // milliseconds.
        contentState.contentId?.let { sharedPauseTimestamps[it] = System.currentTimeMillis() }
    }

    private fun applyQualityChange(change: ReefEvent.PlayerQualityChange) {
        // Only automatic and manual changes update quality. Each of them also asks the requester
        // for a snapshot, tagged with how the bitrate changed.
        if (change.reason == ReefEvent.PlayerQualityChange.Reason.AUTO ||
            change.reason == ReefEvent.PlayerQualityChange.Reason.MANUAL
        ) {
            contentState = contentState.copy(quality = change.quality)
            when (change.reason) {
                ReefEvent.PlayerQualityChange.Reason.AUTO -> requester.request(
                    this,
                    ReefRequestReason.BITRATE_CHANGED_AUTOMATICALLY
                )

                ReefEvent.PlayerQualityChange.Reason.MANUAL -> requester.request(
                    this,
                    ReefRequestReason.BITRATE_CHANGED_MANUALLY
                )

                else -> Unit
            }
        }
    }

    private fun applyContentChange(sessionStart: ReefEvent.PlayerSessionStart) {
        // Type, id and host are replaced, and pauseTimestamp is null if the id was never paused or
        // has been evicted. Quality, duration and height carry over until new events arrive.
        contentState = contentState.copy(
            contentType = sessionStart.contentType,
            contentId = sessionStart.contentId,
            host = sessionStart.contentUri.host,
            pauseTimestamp = sharedPauseTimestamps[sessionStart.contentId]
        )
    }

    private fun applyBitrateInfo(trackChange: ReefEvent.PlayerTrackChange) {
        contentState = contentState.copy(
            duration = trackChange.duration,
            height = trackChange.height
        )
    }

    class Factory : ReefTracker.Factory {
        override fun create(reef: ReefContext): ReefContentStateTracker {
            return ReefContentStateTracker(
                requester = reef.snapshotRequester(),
                player = reef.scheduler()
            )
        }
    }

    /**
     * Passed to subscribe as the error handler, so stream failures are reported through Reef.
     */
    private object ErrorLogger : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            Reef.reportError(e)
        }
    }
}
