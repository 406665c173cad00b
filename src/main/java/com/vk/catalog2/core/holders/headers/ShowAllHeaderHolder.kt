/*
 * Binds a header with a fixed title; its show-all button appears only when a click listener was
 * given.
 */
package com.vk.catalog2.core.holders.headers

import android.view.View
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.CatalogHolder

/** A header with [headerTitle] and a "show all" button that [clickListener] hears. */
class ShowAllHeaderHolder(private val clickListener: View.OnClickListener?, private val headerTitle: String) : CatalogHolder(R.layout.catalog_text_item) {

    override fun bindBlock(block: UIBlock) {
        show(title, headerTitle)
        // With no listener the button is hidden, and setOnClickListener(null) clears any listener
        // left by a recycled row.
        show(action, if (clickListener != null) itemView?.context?.getString(R.string.catalog_show_all) else null)
        action?.setOnClickListener(clickListener)
    }
}
