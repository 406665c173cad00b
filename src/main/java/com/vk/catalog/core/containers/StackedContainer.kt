/*
 * Splits a block's children into columns of rowCount and shows them as a horizontal list of
 * vertical layouts, each holding rowCount cell containers. onBlock rebuilds the columns and
 * redraws the list. Every column's cells are created for the data and view type of the first
 * column's first block, so a child of another type is bound by a container made for that first
 * type.
 */
package com.vk.catalog.core.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog.core.Catalog
import com.vk.catalog.core.blocks.Block

/** A slider of a block's items stacked [rowCount] to a column, each shown by the catalog's container for it. */
class StackedContainer(private val catalog: Catalog, private val rowCount: Int) : ContainerDelegate.ContainerCallbacks {

    /**
     * Each entry holds rowCount blocks, except possibly the last, which holds the remainder;
     * chunked never yields an empty entry.
     */
    private val columns = ArrayList<List<Block>>()

    private inner class Column(val cells: List<ContainerDelegate.ContainerCallbacks>, view: LinearLayout) : RecyclerView.ViewHolder(view)

    private val adapter = object : RecyclerView.Adapter<Column>() {
        override fun getItemCount(): Int = columns.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Column {
            val column = LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }
            val inflater = LayoutInflater.from(parent.context)
            // Holders are created only when there is at least one column, and a column is never
            // empty, so this lookup has a block to return.
            val first = columns.first().first()
            val cells = (0 until rowCount).map { catalog.createContainer(first.dataType, first.blockViewType, false) }
            cells.forEach { column.addView(it.createView(inflater, column, null)) }
            return Column(cells, column)
        }

        override fun onBindViewHolder(holder: Column, position: Int) {
            val items = columns[position]
            holder.cells.forEachIndexed { i, cell ->
                holder.itemView.let { (it as ViewGroup).getChildAt(i).visibility = if (i < items.size) View.VISIBLE else View.GONE }
                // A hidden cell is not rebound and keeps its previous block.
                items.getOrNull(i)?.let { cell.onBlock(it) }
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(inflater.context).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.layoutManager = LinearLayoutManager(inflater.context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = adapter
        }
    }

    override fun onBlock(block: Block) {
        columns.clear()
        // With rowCount 3, seven children become columns of 3, 3 and 1. A rowCount of zero or less
        // makes chunked throw.
        columns.addAll(block.getChildren().chunked(rowCount))
        adapter.notifyDataSetChanged()
    }

    override fun destroy() {}
}
