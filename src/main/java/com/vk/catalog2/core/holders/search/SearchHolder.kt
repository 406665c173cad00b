package com.vk.catalog2.core.holders.search

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.BlockHolder
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.dto.common.SearchParams

/**
 * The content of a catalog search screen: it makes its view, runs the searches the screen asks
 * for and follows the screen's lifecycle.
 */
interface SearchHolder {

    fun search(query: String, ref: String?, params: SearchParams?, force: Boolean)

    fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View

    fun bindBlock(block: UIBlock)

    fun onStart()

    fun onResume()

    fun onPause()

    fun onDestroyView()

    fun onConfigurationChanged(configuration: Configuration)

    /** The screen is tracked under [screen]; a holder that tracks nothing of its own ignores it. */
    fun onTrackingScreen(screen: UiTrackingScreen) {
    }

    /** The block holder inside, when the content is one. */
    fun getHolder(): BlockHolder? = null

    /** An action on [block] at [position]; a holder without block actions ignores it. */
    fun onBlockAction(block: UIBlock, position: Int) {
    }

    /** Whether the content shows on screen, with its visible part in [rect]. */
    fun getLocalVisibleRect(rect: Rect): Boolean = false
}
