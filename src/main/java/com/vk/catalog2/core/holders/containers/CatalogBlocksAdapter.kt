/*
 * Feeds a RecyclerView with UIBlocks and gives each distinct pair of data type and view type its
 * own view type number. setBlocks filters and replaces the whole list. getItemViewType registers
 * new pairs. onCreateViewHolder has the configuration build a BlockHolder from the first block
 * seen with that pair, and onBindViewHolder binds each position's block into it.
 */
package com.vk.catalog2.core.holders.containers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.ViewParams
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.BlockHolder

/**
 * Lists blocks, each in the holder that [configuration] makes for its data and view types; the
 * blocks that [ViewParams.filterList] refuses are left out.
 */
class CatalogBlocksAdapter(
    private val configuration: CatalogConfiguration,
    private val params: ViewParams,
) : RecyclerView.Adapter<CatalogBlocksAdapter.Vh>() {

    private var blocks: List<UIBlock> = emptyList()
    /**
     * One sample block per view type; a view type number is its index here, and entries are only
     * ever added, so numbers stay stable while the adapter lives.
     */
    private val types = ArrayList<UIBlock>()

    class Vh(view: View, val holder: BlockHolder) : RecyclerView.ViewHolder(view)

    fun setBlocks(blocks: List<UIBlock>) {
        // A null filterList keeps every block; a block is dropped only when accept returns false.
        this.blocks = blocks.filter { params.filterList?.accept(it) != false }
        notifyDataSetChanged()
    }

    fun getBlocks(): List<UIBlock> = blocks

    override fun getItemCount(): Int = blocks.size

    override fun getItemViewType(position: Int): Int {
        val block = blocks[position]
        // Blocks with pairs A, B, A in that order get view types 0, 1, 0.
        val index = types.indexOfFirst { it.dataType == block.dataType && it.viewType == block.viewType }
        if (index >= 0) {
            return index
        }
        types.add(block)
        return types.size - 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        val sample = types[viewType]
        val holder = configuration.createViewHolder(sample.dataType, sample.viewType, sample, params)
        return Vh(holder.createView(LayoutInflater.from(parent.context), parent, null), holder)
    }

    override fun onBindViewHolder(holder: Vh, position: Int) {
        holder.holder.bindBlock(blocks[position])
    }
}
