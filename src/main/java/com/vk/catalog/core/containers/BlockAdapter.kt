/*
 * Keeps a list's blocks as rows and gives each distinct combination of data type, view type and
 * slider flag its own view-type number. Because of this, the container the catalog creates for one
 * combination is reused only for rows of that same combination. setRows replaces or extends the
 * rows and redraws the whole list, and onCreateViewHolder maps the number back to its combination.
 */
package com.vk.catalog.core.containers

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog.core.Catalog
import com.vk.catalog.core.blocks.Block

/**
 * Rows of blocks, each shown by the container the catalog makes for its data and view type; with
 * [sliders], a slider block gets the catalog's default container, which holds the slider.
 */
internal class BlockAdapter(private val catalog: Catalog, private val sliders: Boolean) : RecyclerView.Adapter<BlockAdapter.Holder>() {

    val rows = ArrayList<Block>()
    /**
     * The index is the view-type number. Entries are only ever appended, so a number keeps meaning
     * the same combination for the adapter's whole life.
     */
    private val types = ArrayList<Triple<Block.DataType, Block.ViewType, Boolean>>()

    class Holder(val container: ContainerDelegate.ContainerCallbacks, parent: ViewGroup) :
        RecyclerView.ViewHolder(container.createView(LayoutInflater.from(parent.context), parent, null))

    fun setRows(blocks: List<Block>, append: Boolean) {
        if (!append) rows.clear()
        rows.addAll(blocks)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int {
        val block = rows[position]
        // The flag is true only when sliders is on and the block's view type is a slider.
        val type = Triple(block.dataType, block.blockViewType, sliders && block.blockViewType.isSlider())
        // Returns the existing index, or appends the combination and returns the old size as its
        // new number: with two known combinations, a third one gets 2.
        return types.indexOf(type).takeIf { it >= 0 } ?: types.size.also { types.add(type) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val (dataType, blockViewType, containDefault) = types[viewType]
        return Holder(catalog.createContainer(dataType, blockViewType, containDefault), parent)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.container.onBlock(rows[position])
    }
}
