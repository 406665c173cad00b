package com.vk.catalog.core.containers

import androidx.annotation.LayoutRes
import com.vk.catalog.core.Catalog
import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.events.BlockEvent
import com.vk.dto.music.SearchSuggestion

/** A search suggestion: its text and subtext; a tap posts its block to the catalog, which searches for it. */
open class SearchSuggestionContainer(private val catalog: Catalog, @LayoutRes layoutId: Int = R.layout.catalog_action_item) :
    ItemContainer(layoutId) {
    override fun bind(block: Block, item: Any?) {
        val suggestion = item as? SearchSuggestion ?: return
        setTexts(suggestion.getText(), suggestion.getSubtext())
        view.setOnClickListener { catalog.postEvent(BlockEvent(block)) }
    }
}
