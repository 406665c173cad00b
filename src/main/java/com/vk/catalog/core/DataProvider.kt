package com.vk.catalog.core

import com.vk.catalog.core.blocks.BlockList

/** The blocks a catalog has loaded, by key, kept for the catalog's cache lifetime. */
interface DataProvider {
    /** The list put under [key] no longer than [lifetime] ms before [now]; null when there is none. */
    fun get(key: String, now: Long, lifetime: Long): BlockList?

    fun put(key: String, list: BlockList, now: Long)
}

class DataProviderImpl : DataProvider {
    private val lists = HashMap<String, Pair<BlockList, Long>>()

    override fun get(key: String, now: Long, lifetime: Long): BlockList? {
        val (list, time) = lists[key] ?: return null
        return list.takeIf { now - time <= lifetime }
    }

    override fun put(key: String, list: BlockList, now: Long) {
        lists[key] = list to now
    }
}
