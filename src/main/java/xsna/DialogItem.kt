package xsna

/**
 * A dialog as the dialogs list shows it: its title and the text of its last message.
 */
data class DialogItem(
    val id: Long,
    val title: String,
    val lastMsgText: String,
    val unreadCount: Int,
    val time: Long,
    val isChannel: Boolean
)
