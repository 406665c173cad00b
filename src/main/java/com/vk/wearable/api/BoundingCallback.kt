package com.vk.wearable.api

/**
 * Hears how binding to the wearable ended: one status per bind.
 */
fun interface BoundingCallback {
    fun onStatus(status: WearableManager.BoundingStatus)
}
