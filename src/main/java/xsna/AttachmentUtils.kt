package xsna

import com.syvitix.android.attachments.PhotoAttachment
import com.vk.dto.common.Attachment

object AttachmentUtils {
    /** A photo that the feed shows hidden (behind a restriction) until it is opened. */
    @JvmStatic
    fun isRestricted(attachment: Attachment?): Boolean = (attachment as? PhotoAttachment)?.photo?.isHidden == true
}
