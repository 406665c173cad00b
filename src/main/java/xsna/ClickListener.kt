package xsna

import com.vk.dto.common.Attachment

/** Told of a long tap on an attachment of a row. */
fun interface ClickListener {
    fun onAttachmentLongClick(attachment: Attachment): Boolean
}
