package events

import com.vk.dto.common.id.UserId

/** A document of [ownerId] was deleted; open lists of the owner drop it. */
data class DocumentDeletedEvent(override val docId: Int, val ownerId: UserId) : DocumentEvent
