/*
 * Works in two phases. applyToStorage rewrites or deletes stored messages and records which ones
 * it touched. fillChanges then reports from those records, so it must run after applyToStorage.
 * Only hidden messages reach the changes, as deletions.
 */
package com.vk.im.engine.internal.longpoll.tasks

import com.vk.im.engine.models.messages.Msg
import xsna.HistoryChanges
import xsna.HistoryTask
import xsna.ImEnvironment
import xsna.LongPollInfo
import xsna.PolledEvent
import org.json.JSONObject

/**
 * Applies message edits: an edited message kept in the storage gets its new text, a hidden one is
 * forgotten.
 */
class MsgsEditTaskHistoryImpl(
    private val env: ImEnvironment,
    private val msgsIds: Set<Int>,
    private val payloads: Map<Int, String>,
    private val attachPayloads: Map<Int, String>?,
    private val nestedMsgs: Map<Int, Msg>,
    private val events: List<PolledEvent>,
    private val msgsById: Map<Int, Msg>,
    private val atts: Map<Int, String>,
    private val reactions: Map<Int, String>,
    private val hiddenMsgIds: Set<Int>
) : HistoryTask {

    private val edited = ArrayList<Msg>()
    private val hidden = ArrayList<Msg>()

    override fun applyToStorage(info: LongPollInfo) {
        val storage = env.storage()
        for (id in msgsIds) {
            val msg = msgsById[id] ?: continue
            // Only messages already stored by vk id are rewritten; the stored JSON keeps every
            // field but text, and is saved with the current time.
            val kept = storage.getMessages(msg.dialogId, "vk_id", listOf(id)).firstOrNull() ?: continue
            val json = JSONObject(kept.json).put("text", msg.text)
            storage.putMessage(msg.dialogId, id, kept.cnvMsgId, env.currentTime, json.toString())
            edited.add(msg)
        }
        for (id in hiddenMsgIds) {
            val msg = msgsById[id] ?: continue
            // Recorded only when the storage reports that the delete succeeded.
            if (storage.deleteMessage(msg.dialogId, id)) {
                hidden.add(msg)
            }
        }
    }

    override fun fillChanges(delta: HistoryChanges) {
        for (msg in hidden) {
            delta.addDeleted(msg.dialogId, msg.id)
        }
    }
}
