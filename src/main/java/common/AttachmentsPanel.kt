package common

import android.os.Bundle
import com.vk.sharing.api.dto.AttachmentInfo

/** The attachments of a share: kept across a recreation of the screen, dropped when it stops. */
class AttachmentsPanel(attachments: List<AttachmentInfo>) {
    var attachments: List<AttachmentInfo> = attachments
        private set

    fun update(update: AttachmentsUpdate) {
        attachments = update.attachments
    }

    fun saveState(out: Bundle) {
        out.putParcelableArrayList(KEY, ArrayList(attachments))
    }

    fun release() {
        attachments = emptyList()
    }

    companion object {
        const val KEY = "sharing_attachments"

        @JvmStatic
        fun restore(state: Bundle?, fallback: List<AttachmentInfo>): AttachmentsPanel =
            AttachmentsPanel(state?.getParcelableArrayList<AttachmentInfo>(KEY) ?: fallback)
    }
}
