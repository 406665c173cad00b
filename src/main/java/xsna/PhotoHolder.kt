package xsna

import android.view.ViewGroup
import com.syvitix.android.attachments.PhotoAttachment

/** A photo's thumbnail in a row of attachments; a long tap goes to [clickListener]. */
class PhotoHolder(parent: ViewGroup, private val clickListener: ClickListener) :
    AttachmentHolder<PhotoAttachment>(ThumbImageView(parent.context)) {

    init {
        itemView.setOnLongClickListener { attachment?.let(clickListener::onAttachmentLongClick) ?: false }
    }

    override fun onBind(attachment: PhotoAttachment) {
        (itemView as ThumbImageView).load(attachment.image)
        itemView.contentDescription = attachment.photo.text
    }
}
