package features

import com.vk.im.engine.commands.dialogs.DialogsListGetCmd
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogExt
import dialogs.DialogsListItem

/**
 * Makes the models the messenger's lists bind from what the engine loaded.
 */
object MsgFactories {
    private val factory = MsgFactory()

    @JvmStatic
    fun get(): MsgFactory = factory

    class MsgFactory {
        /** A dialogs list's row: the dialog with its title, and its last message. */
        fun create(preview: DialogsListGetCmd.DialogPreview): DialogsListItem {
            return DialogsListItem(
                dialogExt = DialogExt(Dialog(preview.id.toInt()), preview.title),
                lastMsgText = preview.lastMsgText,
                lastMsgTime = preview.lastMsgTime,
                unreadCount = preview.unreadCount
            )
        }
    }
}
