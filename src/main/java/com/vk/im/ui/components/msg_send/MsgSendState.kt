/*
 * Keeps the compose state of one dialog: an EntityValue for the dialog and a private three-slot
 * MsgsStack holding a draft, an optional share and an optional edit. The message being shown is
 * the highest-priority filled slot, with edit before share and share before draft, so setMessage,
 * clearLast and clearMatching all change what current returns. The state is serialized as dialog
 * id, dialog value, expiry flag, draft, share and edit, in that order, and the Serializer
 * constructor reads them back in the same order.
 */
package com.vk.im.ui.components.msg_send

import android.text.SpannableStringBuilder
import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.EntityValue
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.ui.components.dialogs_list.formatters.DialogFormatter

class MsgSendState : Serializer.StreamParcelableAdapter {

    var dialogs: EntityValue<Dialog>
        private set

    constructor(startDialogId: Int) {
        this.dialogs = EntityValue(startDialogId)
    }

    /**
     * Reads the dialog id through the primary constructor, then rebuilds the EntityValue with the
     * stored dialog and expiry flag.
     */
    private constructor(s: Serializer) : this(s.readInt()) {
        this.dialogs = EntityValue<Dialog>(dialogs.id, s.readStreamParcelable(Dialog::class.java.classLoader), s.readBoolean())
        // serializeTo always writes a draft, so a null draft here fails the non-null assertion.
        stack.draft = s.readStreamParcelable(MsgDraft::class.java.classLoader)!!
        stack.share = s.readStreamParcelable(MsgShare::class.java.classLoader)
        stack.edit = s.readStreamParcelable(MsgEdit::class.java.classLoader)
    }

    /**
     * Used by withBodies: the new state gets its own EntityValue carrying the same dialog and
     * expiry flag.
     */
    private constructor(stack: MsgsStack, dialogs: EntityValue<Dialog>) : this(dialogs.id) {
        this.stack = stack
        this.dialogs.value = dialogs.value
        this.dialogs.isExpired = dialogs.isExpired
    }

    private var stack = MsgsStack()

    val dialog: Dialog
        get() = dialogs.value ?: Dialog().apply { id = dialogs.id }

    val draft: MsgDraft
        get() = stack.draft

    val share: MsgShare?
        get() = stack.share

    val dialogId: Int
        get() = dialog.id

    val current: MsgToSend
        get() {
            // When the current message is empty, the draft slot is replaced by a fresh MsgDraft
            // before the top slot is returned.
            if (stack.isEmpty()) {
                stack.put(MsgDraft())
            }

            return stack.peek()!!
        }

    val isEmpty: Boolean
        get() = current.isEmpty3

    val isEmptyExceptReply: Boolean
        get() = current.isEmptyExceptReply

    val isEdit: Boolean
        get() = current is MsgEdit

    val isShare: Boolean
        get() = current is MsgShare

    fun setMessage(msg: MsgToSend) {
        // store previous state
        if (stack.isNotEmpty()) {
            // Rewraps the current body in a new SpannableStringBuilder before the new message
            // replaces the slot of its own type.
            stack.peek()?.body?.run {
                stack.peek()?.body = SpannableStringBuilder(this)
            }
        }
        stack.put(msg.withBody(DialogFormatter.format(msg.body)))
    }

    fun clearMatching(predicate: (MsgToSend?) -> Boolean) {
        // The draft is reset to a new MsgDraft rather than null, so the draft slot stays non-null,
        // while share and edit are cleared to null.
        if (predicate(stack.draft)) {
            stack.draft = MsgDraft()
        }

        if (predicate(stack.share)) {
            stack.share = null
        }

        if (predicate(stack.edit)) {
            stack.edit = null
        }
    }

    fun clearLast() {
        // Removes only the top slot: with both an edit and a draft set, the edit goes and the
        // draft becomes current.
        stack.clearCurrent()
    }

    fun withBodies(bodyFormatter: (CharSequence) -> CharSequence) = MsgSendState(
            stack = stack.formatBodies(bodyFormatter),
            dialogs = dialogs
    )

    override fun serializeTo(s: Serializer) {
        s.writeInt(dialogs.id)
        s.writeStreamParcelable(dialogs.value)
        s.writeBoolean(dialogs.isExpired)
        s.writeStreamParcelable(stack.draft)
        s.writeStreamParcelable(stack.share)
        s.writeStreamParcelable(stack.edit)
    }

    companion object {
        /** The state of a dialog that may not be written to. */
        @JvmField
        val Blocked = MsgSendState(0)

        @JvmField
        val CREATOR: Serializer.Creator<MsgSendState> = object : Serializer.Creator<MsgSendState> {
            override fun createFromSerializer(s: Serializer) = MsgSendState(s)

            override fun newArray(size: Int) = arrayOfNulls<MsgSendState>(size)
        }
    }

    private data class MsgsStack(
            var draft: MsgDraft = MsgDraft(),
            var share: MsgShare? = null,
            var edit: MsgEdit? = null
    ) {
        /**
         * Resolves to draft when both edit and share are null.
         */
        val current: MsgToSend?
            get() = edit ?: share ?: draft

        fun peek() = current

        fun put(msg: MsgToSend) {
            when (msg) {
                is MsgDraft -> draft = msg
                is MsgShare -> share = msg
                is MsgEdit -> edit = msg
            }
        }

        fun clearType(c: Class<out MsgToSend>?) {
            when (c) {
                // A null or unmatched class leaves every slot unchanged.
                MsgDraft::class.java -> draft = MsgDraft()
                MsgShare::class.java -> share = null
                MsgEdit::class.java -> edit = null
            }
        }

        fun clearCurrent() = clearType(current?.javaClass)

        /**
         * A null current counts as empty.
         */
        fun isEmpty() = current?.isEmpty3 ?: true

        fun isNotEmpty() = !isEmpty()

        fun formatBodies(bodyFormatter: (CharSequence) -> CharSequence): MsgsStack {
            val newDraft = draft.copyWithBody(bodyFormatter(draft.body))
            val newShare = share?.run { copyWithBody(bodyFormatter(body)) }
            val newEdit = edit?.run { copyWithBody(bodyFormatter(body)) }

            return MsgsStack(newDraft, newShare, newEdit)
        }
    }
}
