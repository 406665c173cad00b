package com.vk.catalog2.core.holders.video

import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.catalog2.video.VideoCatalogUploadBottomSheet
import com.vk.core.util.ContextUtils

/** "Add a video": a tap offers the ways to add one to the block's owner (record, pick, link). */
class UploadVideoHolder : CatalogHolder(R.layout.catalog_text_item) {

    override fun bindBlock(block: UIBlock) {
        show(title, titleOf(block).ifEmpty { itemView?.context?.getString(R.string.catalog_upload_video) })
        show(action, null)
        itemView?.setOnClickListener { view ->
            ContextUtils.toActivity(view.context)?.let { VideoCatalogUploadBottomSheet.show(it, block.ownerId.value.toInt()) }
        }
    }
}
