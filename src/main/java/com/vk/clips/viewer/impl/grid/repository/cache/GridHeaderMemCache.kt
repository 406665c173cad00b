package com.vk.clips.viewer.impl.grid.repository.cache

import com.vk.dto.newsfeed.Owner
import java.util.concurrent.ConcurrentHashMap

/** The headers of the clips grids kept in memory, by the grid's key (see ClipGridParams). */
class GridHeaderMemCache {
    sealed class HeaderCache {
        /** A profile grid's header: its owner. */
        class ProfileHeader(val owner: Owner) : HeaderCache()
    }

    private val headers = ConcurrentHashMap<String, HeaderCache>()

    fun put(key: String, header: HeaderCache) {
        headers[key] = header
    }

    fun get(key: String): HeaderCache? = headers[key]
}
