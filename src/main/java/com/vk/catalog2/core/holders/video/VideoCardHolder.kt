/*
 * Wraps a video item holder and hands it view creation, binding and view teardown, so the card
 * looks and acts as its content.
 */
package com.vk.catalog2.core.holders.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.BlockHolder
import com.vk.catalog2.core.holders.common.CatalogHolder

/** A video card: the video shown by [content], in a card of the catalog's lists. */
open class VideoCardHolder(private val content: VideoItemHolder) : CatalogHolder() {

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View = content.createView(inflater, container, state)

    override fun bindBlock(block: UIBlock) {
        content.bindBlock(block)
    }

    override fun onDestroyView() {
        content.onDestroyView()
    }

    /**
     * Callers asking for the inner holder get the content, not this wrapper.
     */
    override fun getHolder(): BlockHolder? = content
}
