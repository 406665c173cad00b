/*
 * Builds its grid in code rather than from a layout, and refills it with one text cell per link on
 * every bind; createView must run first, since bindBlock does nothing without a grid.
 */
package com.vk.catalog2.core.holders.shopping

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import com.vk.bridges.UrlActionBridge
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockLink
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.dto.common.actions.ActionOpenUrl

/** The shop's links in a grid of [COLUMNS] columns; a tap on one opens it. */
class ShoppingGridItem : CatalogHolder() {

    private var grid: GridLayout? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val view = GridLayout(inflater.context)
        view.columnCount = COLUMNS
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        grid = view
        itemView = view
        return view
    }

    override fun bindBlock(block: UIBlock) {
        val view = grid ?: return
        // Clearing first makes a rebind replace the cells instead of adding to them.
        view.removeAllViews()
        // Children that are not links are skipped, so three links fill a row of two and a second
        // row of one.
        for (link in (block as? UIBlockList)?.blocks.orEmpty().filterIsInstance<UIBlockLink>().map { it.link }) {
            val cell = TextView(view.context)
            cell.text = link.title
            cell.setOnClickListener { UrlActionBridge.get().openUrl(it.context, ActionOpenUrl(link.id), block.ref) }
            // Undefined specs place the cells in order; a column weight of 1 splits the width
            // evenly between the columns.
            view.addView(cell, GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f)))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        grid = null
    }

    private companion object {
        const val COLUMNS = 2
    }
}
