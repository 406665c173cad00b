package xsna

import android.content.Context
import android.content.Intent
import com.vk.dto.common.id.UserId

/** What the feed asks of the communities part of the app. */
interface GroupsBridge {
    /** Shares a list of suggested communities (its [title]; [ownerId] is the community it is for, if any). */
    fun shareSuggestions(context: Context, title: String?, ownerId: UserId)

    /** The user joined the community [groupId]: its cached copy becomes one the user is a member of. */
    fun onGroupJoined(groupId: UserId) {
        com.syvitix.android.data.Groups.getById(groupId.value.toInt())?.let {
            it.memberStatus = 1
            it.isMember = true
        }
    }
}

/** The app's [GroupsBridge]: by default sharing sends the list's title through the system's share sheet. */
object GroupsBridgeProvider {

    private val default = object : GroupsBridge {
        override fun shareSuggestions(context: Context, title: String?, ownerId: UserId) {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, title.orEmpty())
            val chooser = Intent.createChooser(send, null)
            if (context !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        }
    }

    @Volatile
    private var bridge: GroupsBridge = default

    @JvmStatic
    fun get(): GroupsBridge = bridge

    /** Sets the bridge; null brings back the default one. */
    @JvmStatic
    fun set(bridge: GroupsBridge?) {
        this.bridge = bridge ?: default
    }
}
