package com.vk.newsfeed

import com.vk.newsfeed.impl.fragments.EntriesAdapter
import xsna.LocationHeaderData

/** What an entries list shows above its entries: the header of its place, and the section its stories block is of. */
class EntriesListParams(private val section: String? = null) {
    private val headerData = LocationHeaderData()

    fun getHeaderData(): LocationHeaderData = headerData

    fun getSection(): String? = section
}

/** The list's source of news entries: the adapter that shows the entries it loads. */
class StoriesSource {
    private val adapter = EntriesAdapter()

    fun getAdapter(): EntriesAdapter = adapter
}
