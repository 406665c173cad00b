package com.vk.music.fragment

import android.os.Parcelable
import com.vk.catalog.core.util.CatalogUtil

/** The state of a catalog's views: the scroll of each slider by block id. */
open class CatalogState : CatalogUtil {
    private val scrollStates = HashMap<String, Parcelable?>()

    override fun saveScrollState(blockId: String, state: Parcelable?) {
        scrollStates[blockId] = state
    }

    override fun scrollState(blockId: String): Parcelable? = scrollStates[blockId]
}
