package com.vk.catalog.core.containers

import android.widget.ImageView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block
import com.vk.dto.common.VideoFile

/** A video card: its title and views, over the [placeholderRes] its image shows until it loads. */
open class VideoSliderContainer(@LayoutRes layoutId: Int, @DimenRes widthRes: Int, @DrawableRes private val placeholderRes: Int) :
    ItemContainer(layoutId, widthRes) {
    override fun bind(block: Block, item: Any?) {
        val video = item as? VideoFile ?: return
        view.findViewById<ImageView>(R.id.catalog_item_image)?.setImageResource(placeholderRes)
        setTexts(video.title, view.resources.getQuantityString(R.plurals.video_views, video.views, video.views))
    }
}
