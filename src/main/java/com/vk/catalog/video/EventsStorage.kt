package com.vk.catalog.video

import androidx.fragment.app.Fragment
import com.vk.catalog2.video.Tracker

/** The fragments without a view that take a new video for a block of the video catalog, from the camera or the gallery. */
internal object EventsStorage {
    const val KEY_BLOCK_ID = "block_id"

    fun newInstance(catalogPosition: Int, blockId: String, action: String): Fragment =
        Tracker.newInstance(catalogPosition, action).apply { requireArguments().putString(KEY_BLOCK_ID, blockId) }
}
