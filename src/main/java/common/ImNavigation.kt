package common

import android.content.Intent
import android.widget.Toast
import xsna.R

/**
 * The messenger's routes the sharing screens open. Chat creation answers with the created chat's
 * peer under NavKeys.PEER; until the messenger registers its chat creation screen the route says
 * it is unavailable.
 */
class ImNavigation private constructor() {
    fun interface ChatsRouter {
        fun openChatCreation(host: ActivityLauncher, requestCode: Int, title: String, subtitle: String,
                             members: List<Long>, admins: List<Long>, ref: String)
    }

    var chatCreationIntent: ((ActivityLauncher, String, String, List<Long>, List<Long>, String) -> Intent)? = null

    fun getChatsRouter(): ChatsRouter = ChatsRouter { host, code, title, subtitle, members, admins, ref ->
        val factory = chatCreationIntent
        if (factory == null) {
            Toast.makeText(host.context, R.string.sharing_new_chat_unavailable, Toast.LENGTH_SHORT).show()
        } else {
            host.startForResult(factory(host, title, subtitle, members, admins, ref), code)
        }
    }

    companion object {
        private val INSTANCE = ImNavigation()

        @JvmStatic
        fun get(): ImNavigation = INSTANCE
    }
}
