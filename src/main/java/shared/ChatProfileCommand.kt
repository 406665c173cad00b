/*
 * Plain holders that the presenter hands to its screen, which decides how to show each one. The
 * lambdas they carry take the user's answer back into the presenter, so the screen only calls them
 * and keeps no logic of its own. Most variants are classes rather than data classes, so two
 * commands with the same fields are never equal. Only ShowCallOptions and DismissPopups are
 * objects, and neither carries any data.
 */
package shared

import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.ui.components.common.MemberAction

/**
 * What the chat profile's presenter asks of its screen: mostly a popup to show, whose answer
 * runs [onConfirm] (or the callback the command names).
 */
sealed class ChatProfileCommand {
    class ShowDnd(val call: Boolean) : ChatProfileCommand()
    object ShowCallOptions : ChatProfileCommand()
    /**
     * Carries only the count to show; nothing is sent back.
     */
    class ShowCountInfo(val count: Int) : ChatProfileCommand()
    class ShowTitledConfirm(val title: CharSequence, val onConfirm: () -> Unit) : ChatProfileCommand()
    class ShowTitledPrompt(val title: CharSequence, val onConfirm: () -> Unit) : ChatProfileCommand()
    /**
     * The picker commands carry no callback of their own, only the dialog and a title.
     */
    class ShowDialogPicker(val dialog: DialogExt, val title: CharSequence) : ChatProfileCommand()
    class ShowFavoritesPicker(val dialog: DialogExt, val title: CharSequence) : ChatProfileCommand()
    class ShowTextConfirm(val text: CharSequence, val onConfirm: () -> Unit) : ChatProfileCommand()
    class ShowTitledWarning(val title: CharSequence, val onConfirm: () -> Unit) : ChatProfileCommand()
    class ShowTitledNotice(val title: CharSequence, val onConfirm: () -> Unit) : ChatProfileCommand()
    class ShowResConfirm(val onConfirm: () -> Unit) : ChatProfileCommand()
    class ShowToggleConfirm(val restore: Boolean, val onConfirm: () -> Unit) : ChatProfileCommand()
    class ShowRestoreConfirm(val onConfirm: () -> Unit) : ChatProfileCommand()
    class ShowReturnConfirm(val onConfirm: () -> Unit) : ChatProfileCommand()
    class ShowRepeatedRestoreConfirm(val onConfirm: () -> Unit) : ChatProfileCommand()
    /**
     * The only command with an onCancel as well as an onConfirm, so the screen must report a
     * refusal too.
     */
    class ShowCountConfirm(val count: Int, val onConfirm: () -> Unit, val onCancel: () -> Unit) : ChatProfileCommand()
    class ShowCancelConfirm(val onConfirm: () -> Unit) : ChatProfileCommand()
    class ShowSecondChatConfirm(val dialog: DialogExt, val onConfirm: () -> Unit) : ChatProfileCommand()
    /**
     * The callback gets the entries the user picked, as a list that may be empty.
     */
    class ShowMembersPicker(val dialog: DialogExt, val onConfirm: (List<PickerEntry>) -> Unit) : ChatProfileCommand()
    class ShowChatConfirm(val dialog: DialogExt, val onConfirm: () -> Unit) : ChatProfileCommand()
    /**
     * onSelect gets the one action chosen from actions.
     */
    class ShowMemberActions(val actions: List<MemberAction>, val onSelect: (MemberAction) -> Unit) : ChatProfileCommand()
    class ShowDeleteConfirm(val onConfirm: () -> Unit) : ChatProfileCommand()
    class ShowLeaveConfirm(val onConfirm: () -> Unit) : ChatProfileCommand()
    class ShowBlockConfirm(val onConfirm: () -> Unit) : ChatProfileCommand()
    class ShowUnblockConfirm(val onConfirm: () -> Unit) : ChatProfileCommand()
    /**
     * Carries only the error and asks for nothing to be shown.
     */
    class LogError(val error: Throwable) : ChatProfileCommand()
    object DismissPopups : ChatProfileCommand()
    class ShowContextConfirm(val onConfirm: () -> Unit) : ChatProfileCommand()
    class ShowClearConfirm(val onConfirm: () -> Unit) : ChatProfileCommand()
    class ShowHint(val text: CharSequence) : ChatProfileCommand()
    /**
     * onSelected gets the Int value of the chosen ban duration.
     */
    class ShowBanDurations(val onSelected: (Int) -> Unit) : ChatProfileCommand()
    class ShowConfirm(val onConfirm: () -> Unit) : ChatProfileCommand()
    class ShowConfirmAgain(val onConfirm: () -> Unit) : ChatProfileCommand()

    /** Work of the presenter's own on the screen: [action] gives it for the screen's [Host]. */
    class Custom(val action: (Host) -> () -> Unit) : ChatProfileCommand() {
        /** What such work may use of the screen. */
        interface Host {
            /** Ties [popup] to the screen's popups, so that closing them calls it off. */
            fun bindPopups(popup: Cancelable): Cancelable

            /**
             * Returns a colour as an int, as Android views take it.
             */
            fun getBackgroundColor(): Int
        }
    }
}
