package com.vk.newsfeed.common.recycler.holders.attachments.thumbs

import android.view.View
import android.view.ViewGroup
import com.syvitix.android.attachments.VideoAttachment
import xsna.AttachmentHolder
import xsna.ThumbImageView

/** A video's preview in a row of attachments; a video the row's filter refuses is not shown. */
class VideoThumbHolder(parent: ViewGroup) : AttachmentHolder<VideoAttachment>(ThumbImageView(parent.context)) {

    override fun onBind(attachment: VideoAttachment) {
        (itemView as ThumbImageView).load(attachment.image)
        itemView.contentDescription = attachment.video.title
        itemView.visibility = View.VISIBLE
    }

    fun setVideoFilter(filter: (VideoAttachment) -> Boolean) {
        itemView.visibility = if (attachment?.let(filter) != false) View.VISIBLE else View.GONE
    }
}
