package com.vk.catalog.core.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog.core.blocks.Block

/**
 * The parts an older-catalog screen hands its view work to: the holder that builds and tears down
 * the screen's view, and the pages of a tabbed catalog that learn when their tab is selected.
 */
object ContainerDelegate {

    /** Builds the view of a catalog block for its fragment and releases it with the view. */
    interface ContainerCallbacks {
        fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

        fun destroy()

        /** Shows [block] in the view [createView] made; a holder that shows one block of its own needs none. */
        fun onBlock(block: Block) {}
    }

    /** A page of a tabbed catalog, told whether its tab is the selected one. */
    interface SelectionListener {
        fun setSelected(selected: Boolean)
    }
}
