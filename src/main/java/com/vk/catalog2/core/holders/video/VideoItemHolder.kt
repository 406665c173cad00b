package com.vk.catalog2.core.holders.video

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.vk.bridges.UrlActionBridge
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockVideo
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.dto.common.actions.ActionOpenUrl
import com.vk.imageloader.view.setEmptyImagePlaceholder

/**
 * A video of a catalog: its picture (with [placeholderRes] until it comes) and title, and its
 * length; a tap opens the video.
 */
open class VideoItemHolder(
    @LayoutRes layoutRes: Int,
    @DimenRes widthRes: Int = 0,
    @DrawableRes private val placeholderRes: Int = 0,
) : CatalogHolder(layoutRes, widthRes) {

    /** The picture's width over its height. */
    protected open val ratio: Float = 16f / 9f

    override fun bindBlock(block: UIBlock) {
        val video = (block as? UIBlockVideo)?.video ?: return
        show(title, video.title)
        show(subtitle, if (video.duration > 0) "%d:%02d".format(video.duration / 60, video.duration % 60) else null)
        image?.setAspectRatio(ratio)
        if (placeholderRes != 0) {
            image?.setPlaceholderImage(placeholderRes)
            image?.setEmptyImagePlaceholder(image?.drawable)
        }
        showImage(video.image)
        itemView?.setOnClickListener {
            UrlActionBridge.get().openUrl(it.context, ActionOpenUrl("https://vk.com/video${video.ownerId.value}_${video.videoId}"), block.ref)
        }
    }
}
