package com.vk.im.engine.models.messages

import com.vk.im.engine.models.attaches.Attach

/**
 * A message the user began to write in a dialog and has not sent yet, as the engine keeps it:
 * the text, the attaches, the message it answers ([replyVkId]) and those it forwards
 * ([fwdVkIds]); [time] is when it was last changed, in ms.
 */
data class DraftMsg(
    val replyVkId: Int? = null,
    val fwdVkIds: List<Int> = emptyList(),
    val body: String = "",
    val attaches: List<Attach> = emptyList(),
    val time: Long = 0L
) {
    /** A draft with no text, attaches, reply or forward holds nothing worth keeping. */
    val isEmpty: Boolean
        get() = body.isBlank() && attaches.isEmpty() && replyVkId == null && fwdVkIds.isEmpty()
}
