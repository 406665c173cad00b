/*
 * Wraps another container and passes view creation, binding and release through to it. It adds a
 * tap that opens the block's first item when that item is a VideoFile.
 */
package com.vk.catalog.core.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog.core.blocks.Block
import com.vk.dto.common.VideoFile
import com.vk.bridges.videoBridge

/** A video of a list or slider shown by [item]; a tap opens the video. */
class VideoListContainer(private val item: ContainerDelegate.ContainerCallbacks) : ContainerDelegate.ContainerCallbacks {
    private lateinit var view: View

    /**
     * The wrapped container's view is kept here so that onBlock can attach the click listener to
     * it.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        item.createView(inflater, container, savedInstanceState).also { view = it }

    override fun onBlock(block: Block) {
        item.onBlock(block)
        // When the first item is not a video, the listener set for an earlier block stays on the
        // view.
        val video = block.getItems().firstOrNull() as? VideoFile ?: return
        view.setOnClickListener { videoBridge().launcher().openVideo(it.context, video, block.ref) }
    }

    override fun destroy() = item.destroy()
}
