package com.vk.mediastore.storage

import java.util.concurrent.ConcurrentHashMap

/** The clips feed's own store of prefetched clip media, by the clip's id. */
object ClipsVideoStorage {
    private val entries = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun put(clipId: String, uri: String) {
        entries[clipId] = uri
    }

    @JvmStatic
    fun get(clipId: String): String? = entries[clipId]

    @JvmStatic
    fun clear() {
        entries.clear()
    }
}
