/*
 * Sets a video card's image height from its laid-out width and a fixed height-to-width ratio. It
 * also binds the video's title and view count, and shows a placeholder image.
 */
package com.vk.catalog.core.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block
import com.vk.dto.common.VideoFile

/** The height of a video's image to its width. */
abstract class VideoRatio(val heightToWidth: Float)

class VideoRatio1x1 : VideoRatio(1f)

/**
 * Gives a height of 5/4 of the width: an image 400 px wide becomes 500 px tall.
 */
class VideoRatio4x5 : VideoRatio(5f / 4f)

/**
 * An image 1080 px wide becomes 607 px tall, since 607.5 is truncated.
 */
class VideoRatioDefault : VideoRatio(9f / 16f)

/** A full-width video card whose image keeps [ratio]. */
class VideoRatioContainer(private val ratio: VideoRatio) :
    ItemContainer(R.layout.catalog_video_slider_large_item) {

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.createView(inflater, container, savedInstanceState)
        val image = view.findViewById<ImageView>(R.id.catalog_item_image)
        image.addOnLayoutChangeListener { v, left, _, right, _, _, _, _, _ ->
            val height = ((right - left) * ratio.heightToWidth).toInt()
            // The height is set only when it differs, which stops the relayout from triggering
            // itself again. The change is posted so that it runs after the current layout pass.
            if (v.layoutParams.height != height) v.post { v.layoutParams = v.layoutParams.apply { this.height = height } }
        }
        return view
    }

    override fun bind(block: Block, item: Any?) {
        val video = item as? VideoFile ?: return
        view.findViewById<ImageView>(R.id.catalog_item_image)?.setImageResource(R.drawable.video_placeholder_130)
        setTexts(video.title, view.resources.getQuantityString(R.plurals.video_views, video.views, video.views))
    }
}
