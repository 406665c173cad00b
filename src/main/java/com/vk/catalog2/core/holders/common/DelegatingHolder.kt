/*
 * Forwards each call it overrides to the wrapped holder, so a holder of another base can stand
 * where a CatalogHolder is expected; wrapClickListener is not overridden and keeps the default.
 */
package com.vk.catalog2.core.holders.common

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.core.ui.tracking.UiTrackingScreen

/** A configuration's holder that shows its blocks through [holder], a block holder of another base. */
class DelegatingHolder(private val holder: BlockHolder) : CatalogHolder() {

    /**
     * Keeps the wrapped holder's view as itemView for CatalogHolder code that reads it;
     * super.createView is not called, so title, subtitle, image and action stay null.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        holder.createView(inflater, container, state).also { itemView = it }

    override fun bindBlock(block: UIBlock) = holder.bindBlock(block)

    /**
     * The wrapped holder is torn down first, then super clears itemView and the other view fields.
     */
    override fun onDestroyView() {
        holder.onDestroyView()
        super.onDestroyView()
    }

    override fun onBlockAction(block: UIBlock, position: Int) = holder.onBlockAction(block, position)

    override fun onTrackingScreen(screen: UiTrackingScreen) = holder.onTrackingScreen(screen)

    override fun getLocalVisibleRect(rect: Rect): Boolean = holder.getLocalVisibleRect(rect)

    /**
     * Asks the wrapped holder instead of returning it, so a chain of wrappers resolves to its
     * innermost holder.
     */
    override fun getHolder(): BlockHolder? = holder.getHolder()
}
