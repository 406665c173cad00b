/*
 * Stacks two holders vertically in one LinearLayout, the header above the content. Each lifecycle
 * call goes to both, header first, so both show the same block.
 */
package com.vk.catalog2.core.holders.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.BlockHolder
import com.vk.catalog2.core.holders.common.CatalogHolder

/** A block shown by [content] under the [header] of the same block. */
class HeaderContainerHolder(private val header: BlockHolder, private val content: BlockHolder) : CatalogHolder() {

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Each child inflates with the layout as its parent, and both receive the same saved
        // state.
        layout.addView(header.createView(inflater, layout, state))
        layout.addView(content.createView(inflater, layout, state))
        return layout
    }

    override fun bindBlock(block: UIBlock) {
        header.bindBlock(block)
        content.bindBlock(block)
    }

    /**
     * Only the two children are torn down; this holder's own fields were never set by its
     * createView.
     */
    override fun onDestroyView() {
        header.onDestroyView()
        content.onDestroyView()
    }
}
