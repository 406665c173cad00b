package com.vk.catalog2.core.holders.common

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.core.ui.tracking.UiTrackingScreen

/**
 * A holder that shows one catalog block: it makes its view once, then binds the blocks it is
 * given. A configuration makes it for a block's data and view types.
 */
interface BlockHolder {

    fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View

    fun bindBlock(block: UIBlock)

    fun onDestroyView()

    /** An action on [block] at [position]; a holder without block actions ignores it. */
    fun onBlockAction(block: UIBlock, position: Int) {
    }

    /** The screen is tracked under [screen]; a holder that tracks nothing of its own ignores it. */
    fun onTrackingScreen(screen: UiTrackingScreen) {
    }

    /** The listener the holder's views get for [clicks]; by default the listener itself. */
    fun wrapClickListener(clicks: View.OnClickListener): View.OnClickListener = clicks

    /** Whether the holder's view shows on screen, with its visible part in [rect]. */
    fun getLocalVisibleRect(rect: Rect): Boolean = false

    /** The holder that shows the block: this one, unless it wraps another. */
    fun getHolder(): BlockHolder? = this
}
