package com.vk.im.ui.components.viewcontrollers.popup

import android.content.Context
import androidx.annotation.StringRes
import com.vk.im.R
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.ui.components.common.BanDuration
import com.vk.im.ui.components.common.MemberAction
import shared.PickerEntry
import xsna.PopupAction

/**
 * A confirmation the messenger asks of the user: its title, message and the texts of its two
 * buttons.
 */
sealed class Popup(
    @StringRes val title: Int,
    @StringRes val message: Int,
    @StringRes val positive: Int,
    @StringRes val negative: Int
) {
    /** The title shown, null for none. */
    open fun titleText(context: Context): CharSequence? = if (title != 0) context.getText(title) else null

    /** The message shown, null for none. */
    open fun messageText(context: Context): CharSequence? = if (message != 0) context.getText(message) else null

    /** A confirmation put together by its caller from its four texts. */
    open class Config(
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes positiveText: Int,
        @StringRes negativeText: Int
    ) : Popup(title, message, positiveText, negativeText)

    /** Before the phone contacts kept by the messenger are forgotten. */
    object ResetContactsConfirmation : Popup(
        R.string.vkim_reset_contacts_title,
        R.string.vkim_reset_contacts_message,
        R.string.vkim_reset_contacts_confirm,
        R.string.cancel
    )

    object DeleteConfirm : Popup(R.string.vkim_chat_profile_delete_title, R.string.vkim_chat_profile_delete_message, R.string.vkim_chat_profile_delete, R.string.cancel)
    object BlockConfirm : Popup(R.string.vkim_chat_profile_block_title, R.string.vkim_chat_profile_block_message, R.string.vkim_chat_profile_block, R.string.cancel)
    object UnblockConfirm : Popup(R.string.vkim_chat_profile_unblock_title, 0, R.string.vkim_chat_profile_unblock, R.string.cancel)
    object CancelConfirm : Popup(R.string.vkim_chat_profile_cancel_title, 0, R.string.vkim_chat_profile_yes, R.string.cancel)
    object RestoreConfirm : Popup(R.string.vkim_chat_profile_restore_title, 0, R.string.vkim_chat_profile_restore, R.string.cancel)
    object RemoveConfirm : Popup(R.string.vkim_chat_profile_remove_title, 0, R.string.vkim_chat_profile_remove, R.string.cancel)
    object ReturnConfirm : Popup(R.string.vkim_chat_profile_return_title, 0, R.string.vkim_chat_profile_return, R.string.cancel)
    object ClearConfirm : Popup(R.string.vkim_chat_profile_clear_title, R.string.vkim_chat_profile_clear_message, R.string.vkim_chat_profile_clear, R.string.cancel)
    object LeaveConfirm : Popup(R.string.vkim_chat_profile_leave_title, R.string.vkim_chat_profile_leave_message, R.string.vkim_chat_profile_leave, R.string.cancel)
    class Confirm : Popup(R.string.vkim_chat_profile_confirm_title, 0, R.string.vkim_chat_profile_yes, R.string.cancel)

    /** Before going on to the chat [dialog]: its title is the question's subject. */
    class ChatConfirm(val dialog: DialogExt) : Popup(R.string.vkim_chat_profile_chat_title, 0, R.string.vkim_chat_profile_yes, R.string.cancel) {
        override fun messageText(context: Context): CharSequence? = dialog.title
    }

    /** A message with a single button: the chat has [count] members. */
    class CountInfo(context: Context, val count: Int) : Popup(0, 0, R.string.vkim_chat_profile_ok, 0) {
        private val text = context.resources.getQuantityString(R.plurals.vkim_chat_profile_members, count, count)
        override fun messageText(context: Context): CharSequence = text
    }

    /** Before an action on [count] members. */
    class CountConfirm(context: Context, val count: Int) : Popup(R.string.vkim_chat_profile_confirm_title, 0, R.string.vkim_chat_profile_yes, R.string.cancel) {
        private val text = context.resources.getQuantityString(R.plurals.vkim_chat_profile_members, count, count)
        override fun messageText(context: Context): CharSequence = text
    }

    class ContextConfirm(context: Context) : Popup(R.string.vkim_chat_profile_confirm_title, 0, R.string.vkim_chat_profile_yes, R.string.cancel) {
        private val text = context.getText(R.string.vkim_chat_profile_confirm_message)
        override fun messageText(context: Context): CharSequence = text
    }

    /** A confirmation whose message is [text] as given. */
    class TextConfirm(val text: CharSequence) : Popup(0, 0, R.string.vkim_chat_profile_yes, R.string.cancel) {
        override fun messageText(context: Context): CharSequence = text
    }

    /** A confirmation of the four texts given as resources. */
    class ResConfirm(@StringRes titleRes: Int, @StringRes messageRes: Int, @StringRes positiveRes: Int, @StringRes negativeRes: Int) :
        Popup(titleRes, messageRes, positiveRes, negativeRes)

    /** What may be done to a chat member; [extended] adds the ban actions. */
    class MemberActions(actions: List<MemberAction>, extended: Boolean) : ActionsChooser<MemberAction>(
        ChooserKind.MemberActions,
        actions.filter { extended || (it != MemberAction.BAN && it != MemberAction.UNBAN) }.map { PopupAction(memberActionTitle(it), it) }
    )

    /** How long a member is banned for. */
    object BanDurations : ActionsChooser<BanDuration>(ChooserKind.BanDurations, BanDuration.values().map { PopupAction(it.title, it) })

    /** One of [entries] to pick, or some when [multiple], under [heading]. */
    abstract class Selection(val entries: List<PickerEntry>, private val heading: CharSequence?, val multiple: Boolean) : Popup(0, 0, R.string.vkim_chat_profile_ok, R.string.cancel) {
        override fun titleText(context: Context): CharSequence? = heading
    }

    /** The members of the chat [dialog], as the chat profile last loaded them. */
    class MembersPicker(context: Context, dialog: DialogExt, multiple: Boolean) :
        Selection(PickerEntry.membersOf(dialog.id), context.getText(R.string.vkim_chat_profile_third_title), multiple)

    /** The members of [dialog] to pick for what [title] names. */
    class DialogPicker(context: Context, dialog: Dialog, title: CharSequence) : Selection(PickerEntry.membersOf(dialog.id), title, true)

    /**
     * A list of actions to choose one from, with a cancel button; the chosen action's value is
     * handed on (PopupController.showChooser). [kind] tells which list it is.
     */
    abstract class ActionsChooser<T>(
        val kind: ChooserKind,
        val actions: List<PopupAction<T>>
    ) : Popup(0, 0, 0, R.string.cancel) {
        /** The title of the action at [index]. */
        open fun titleOf(context: Context, index: Int): CharSequence = context.getText(actions[index].title)
    }

    /** The kinds of action lists. */
    sealed class ChooserKind {
        /** Audio or video, for a call to the chat's peer. */
        object CallOptions : ChooserKind()

        /** Copy or share a profile's link. */
        object LinkActions : ChooserKind()

        /** The actions of a chat profile that its row has no room for. */
        object ProfileActions : ChooserKind()

        /** What to do to a chat member. */
        object MemberActions : ChooserKind()

        /** How long to ban for. */
        object BanDurations : ChooserKind()

        /** How long to mute notifications for. */
        object DndPeriods : ChooserKind()
    }

    private companion object {
        fun memberActionTitle(action: MemberAction): Int = when (action) {
            MemberAction.KICK -> R.string.vkim_chat_profile_member_kick
            MemberAction.ADMIN_SET -> R.string.vkim_chat_profile_member_admin_set
            MemberAction.ADMIN_UNSET -> R.string.vkim_chat_profile_member_admin_unset
            MemberAction.BAN -> R.string.vkim_chat_profile_member_ban
            MemberAction.UNBAN -> R.string.vkim_chat_profile_member_unban
        }
    }
}
