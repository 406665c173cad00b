/*
 * A single shared instance counts actions per key in memory and records each applied mask as
 * "position:maskId". flush() logs one masks_session event with the source, the comma-joined
 * applied list and one parameter per counted key, then clears the counts.
 */
package com.vk.masks

import com.vk.analytics.eventtracking.VkTracker
import com.vk.dto.masks.Mask
import com.vk.metrics.eventtracking.Event

/**
 * Counts what the user does in a masks panel of [setSource] (stories or voip): masks applied,
 * deselected, downloaded, cancelled and failed; [flush] reports the counts as one event.
 */
class MasksAnalytics private constructor() {
    /**
     * Used until setSource is called; flush() does not reset it.
     */
    private var source = "stories"
    /**
     * LinkedHashMap keeps the keys in the order they were first counted, which is the order they
     * are added as parameters.
     */
    private val counts = LinkedHashMap<String, Int>()
    private val applied = ArrayList<String>()

    fun setSource(source: String) {
        this.source = source
    }

    fun onMaskApplied(position: Int, maskId: Int) {
        // Mask 42 at position 3 is recorded as "3:42".
        applied.add("$position:$maskId")
        count("applied")
    }

    fun onMaskDeselected() = count("deselected")

    fun onMaskDownloaded(mask: Mask?) = count("downloaded")

    fun onDownloadCanceled(mask: Mask?) = count("download_canceled")

    fun onMaskLoadFailed(mask: Mask?) = count("load_failed")

    private fun count(key: String) {
        counts[key] = (counts[key] ?: 0) + 1
    }

    fun flush() {
        // When nothing was counted, no event is sent; applied only grows together with a count.
        if (counts.isEmpty()) return
        val event = Event.builder().name(EVENT_MASKS_SESSION).param("source", source).param("applied_masks", applied.joinToString(","))
        counts.forEach { (key, value) -> event.param(key, value) }
        VkTracker.logEvent(event.build())
        counts.clear()
        applied.clear()
    }

    companion object {
        private const val EVENT_MASKS_SESSION = "masks_session"
        /**
         * Created once and shared by every getInstance() caller.
         */
        private val instance = MasksAnalytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
