package com.vk.catalog.core.containers

import androidx.annotation.LayoutRes
import com.vk.catalog.core.Catalog
import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block

/** The header over the recent searches kept on the device. */
class LocalRecentsHeaderContainer(catalog: Catalog, @LayoutRes layoutId: Int = R.layout.catalog_music_search_header) :
    MusicSearchHeaderContainer(catalog, layoutId) {
    override fun bind(block: Block, item: Any?) = setTexts(view.resources.getString(R.string.catalog_recent_searches), null)
}
