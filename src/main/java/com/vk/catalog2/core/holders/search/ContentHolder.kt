package com.vk.catalog2.core.holders.search

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.dto.common.SearchParams

/**
 * One content of a search screen (the found results or the suggestions) that [SearchContentVh]
 * switches between.
 */
interface ContentHolder {

    /** Searches [query]; [hasQuery] tells a suggestions list whether anything was typed. */
    fun search(query: String, ref: String?, params: SearchParams?, hasQuery: Boolean, force: Boolean)

    fun setQuery(query: String)

    /** Drops what the holder shows. */
    fun clear()

    fun createView(inflater: LayoutInflater, container: ViewGroup, state: Bundle?): View

    fun bindBlock(block: UIBlock)

    fun onStart()

    fun onResume()

    fun onPause()

    fun onDestroyView()

    fun onConfigurationChanged(configuration: Configuration)
}
