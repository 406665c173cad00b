package xsna

import android.view.ViewGroup
import android.widget.TextView
import com.syvitix.android.attachments.DocumentAttachment

/** A document in a row of attachments: its title and extension. */
class DocumentHolder(parent: ViewGroup) : AttachmentHolder<DocumentAttachment>(TextView(parent.context)) {
    override fun onBind(attachment: DocumentAttachment) {
        val document = attachment.document
        (itemView as TextView).text = listOfNotNull(document.title, document.ext?.uppercase()).joinToString(" · ")
    }
}
