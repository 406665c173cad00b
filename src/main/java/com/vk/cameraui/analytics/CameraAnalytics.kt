/*
 * Logs mask applied and mask removed events through VkTracker, each carrying the mask id under the
 * same parameter name.
 */
package com.vk.cameraui.analytics

import com.vk.analytics.eventtracking.VkTracker

/** Reports what the user does with the camera screen's masks. */
class CameraAnalytics {
    fun onMaskApplied(maskId: String) = VkTracker.logEvent(EVENT_MASK_APPLIED, PARAM_MASK_ID, maskId)

    fun onMaskRemoved(maskId: String) = VkTracker.logEvent(EVENT_MASK_REMOVED, PARAM_MASK_ID, maskId)

    private companion object {
        const val EVENT_MASK_APPLIED = "camera_mask_applied"
        const val EVENT_MASK_REMOVED = "camera_mask_removed"
        const val PARAM_MASK_ID = "mask_id"
    }
}
