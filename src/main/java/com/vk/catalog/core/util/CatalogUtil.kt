package com.vk.catalog.core.util

import android.os.Parcelable

/** What a catalog keeps of its views while they are rebound: the scroll state of each slider by block id. */
interface CatalogUtil {
    fun saveScrollState(blockId: String, state: Parcelable?)

    fun scrollState(blockId: String): Parcelable?
}
