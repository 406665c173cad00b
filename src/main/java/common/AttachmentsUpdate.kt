package common

import com.vk.sharing.api.dto.AttachmentInfo

/** The attachments a share now carries, after the user added or removed one. */
class AttachmentsUpdate(val attachments: List<AttachmentInfo>)
