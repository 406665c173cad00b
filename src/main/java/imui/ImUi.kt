package imui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.AppContextHolder
import com.vk.im.R
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.events.Event
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.ui.components.msg_list.MsgListOpenAtMsgMode
import com.vk.im.ui.components.msg_list.MsgListOpenMode
import com.vk.im.ui.fragments.ChatFragmentBuilder
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The messenger's screens' view of the engine: the store that runs commands and hands on events,
 * the screens' configuration (list settings, search, the chat navigator), the user's settings and
 * the views the lists share.
 */
class ImUi private constructor(private val engine: ImEngine) {

    private val config = Config()
    private val store = Store()
    private val settings = Settings()
    private val views = Views()

    fun config(): Config = config

    fun store(): Store = store

    fun settings(): Settings = settings

    fun views(): Views = views

    /**
     * The engine as the screens use it: commands and the events they send.
     */
    inner class Store {
        fun events(): Observable<Event> = engine.observeEvents()

        fun experiments(): Experiments = Experiments()

        fun <V : Any> submitSingle(tag: Any?, cmd: BaseImEngineCmd<V>): Single<V> = engine.submitSingle(tag, cmd)
    }

    /**
     * The engine's experiments as the screens read them.
     */
    inner class Experiments {
        /** Whether the lists collect their extra events; on while the engine's experiments say so. */
        fun isExtraEventCollectorEnabled(): Boolean = engine.config().experiments.isExtendedKeepParams()
    }

    /**
     * How the screens look and where they lead.
     */
    class Config {
        private val listSettings = ListSettings()
        private val searchConfig = SearchConfig()
        private val navigator = ChatNavigator()

        fun listSettings(): ListSettings = listSettings

        fun searchConfig(): SearchConfig = searchConfig

        fun navigator(): ChatNavigator = navigator
    }

    /**
     * The dialogs list's look, kept in the messenger's preferences.
     */
    class ListSettings {
        private val prefs get() = AppContextHolder.context.getSharedPreferences("im_ui", Context.MODE_PRIVATE)

        /** Rows without the last message's text. */
        fun isCompact(): Boolean = prefs.getBoolean("dialogs_compact", false)

        /** Whether the online marks show; [dialog] is the dialog asked about, null for the list. */
        fun isOnlineVisible(dialog: DialogExt?): Boolean = prefs.getBoolean("dialogs_online_visible", true)

        /** Whether the unread counters are hidden; [dialog] is the dialog asked about, null for the list. */
        fun isUnreadHidden(dialog: DialogExt?): Boolean = prefs.getBoolean("dialogs_unread_hidden", false)
    }

    /**
     * The search of the dialogs: how many results a query shows at most.
     */
    class SearchConfig(val maxResults: Int = 50)

    /**
     * Opens a dialog's chat through its builder.
     */
    class ChatNavigator {
        fun open(
            context: Context,
            dialogId: Int,
            dialogExt: DialogExt?,
            openMode: MsgListOpenMode,
            fromSearch: Boolean = false,
            entryPoint: String? = null
        ): Boolean {
            val builder = ChatFragmentBuilder().setDialogId(dialogId).setTitle(dialogExt?.title)
            if (openMode is MsgListOpenAtMsgMode) {
                builder.setMsgVkId(openMode.msgId)
            }
            builder.args.putBoolean("from_search", fromSearch)
            builder.args.putString("entry_point", entryPoint)
            return builder.open(context)
        }
    }

    /**
     * The user's messenger settings.
     */
    class Settings {
        fun get(): UserSettings = UserSettings()
    }

    class UserSettings {
        private val prefs = AppContextHolder.context.getSharedPreferences("im_ui", Context.MODE_PRIVATE)

        /** Whether a dialog's row offers its settings (mute, archive) on a long tap. */
        fun showDialogSettings(): Boolean = prefs.getBoolean("show_dialog_settings", true)

        /** Whether the ads debug marks show in the lists. */
        fun isAdsDebugEnabled(): Boolean = prefs.getBoolean("ads_debug", false)
    }

    /**
     * What the lists share: a dialogs list's row views are pooled across its screens.
     */
    class Views {
        private val dialogs = DialogViews()

        fun dialogs(): DialogViews = dialogs
    }

    class DialogViews {
        private val pool = RecyclerView.RecycledViewPool()

        fun viewPool(): RecyclerView.RecycledViewPool = pool

        /** Inflates a dialog's row into [parent]. */
        fun inflater(): (ViewGroup) -> View = { parent ->
            LayoutInflater.from(parent.context).inflate(R.layout.im_dialogs_list_item, parent, false)
        }
    }

    companion object {
        private val INSTANCE by lazy { ImUi(ImEngine.getInstance()) }

        @JvmStatic
        fun get(): ImUi = INSTANCE
    }
}
