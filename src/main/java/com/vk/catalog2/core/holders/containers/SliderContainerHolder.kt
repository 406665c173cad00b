/*
 * Shows a list block's children in a RecyclerView with a horizontal GridLayoutManager, using a
 * CatalogBlocksAdapter so each child gets its own holder from the configuration. The adapter lives
 * as long as this holder, so view types registered in one bind are reused by later binds.
 */
package com.vk.catalog2.core.holders.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.ViewParams
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.holders.common.BlockHolder
import com.vk.catalog2.core.holders.common.CatalogHolder

/** The blocks of a list in a horizontal slider [spanCount] rows high. */
class SliderContainerHolder(
    configuration: CatalogConfiguration,
    private val spanCount: Int,
    params: ViewParams,
) : CatalogHolder() {

    private val adapter = CatalogBlocksAdapter(configuration, params)

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // With horizontal orientation the span count is the number of rows: spanCount 2 with five
        // blocks fills three columns, the last holding one item.
        list.layoutManager = GridLayoutManager(inflater.context, spanCount, RecyclerView.HORIZONTAL, false)
        list.adapter = adapter
        return list
    }

    override fun bindBlock(block: UIBlock) {
        // A block that is not a list empties the slider; children refused by the adapter's filter
        // are also left out.
        adapter.setBlocks((block as? UIBlockList)?.blocks.orEmpty())
    }

    /**
     * The adapter and the list are kept; nothing here is released.
     */
    override fun onDestroyView() {
    }
}
