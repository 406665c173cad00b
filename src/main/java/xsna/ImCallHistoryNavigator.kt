package xsna

import android.content.Context
import com.vk.im.ui.fragments.ChatFragment
import com.vk.im.ui.fragments.ChatFragmentBuilder

/**
 * The messenger's call history navigation: a call opens the chat with its other party.
 */
class ImCallHistoryNavigator(private val routers: Routers) : CallHistoryNavigator {

    override fun openChat(context: Context, peerId: Long, title: String) {
        val args = ChatFragmentBuilder().setDialogId(peerId.toInt()).setTitle(title).args
        routers.open(context, ChatFragment::class.java, args)
    }
}
