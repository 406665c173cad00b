package dialogs

import android.content.Context
import com.vk.im.engine.commands.dialogs.DialogsListGetCmd
import com.vk.im.engine.events.Event
import com.vk.im.engine.events.OnCacheInvalidateEvent
import com.vk.im.engine.events.OnDialogsChangedEvent
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.engine.models.dialogs.DialogsFilter
import features.MsgFactories
import imui.ImUi
import io.reactivex.Observable
import io.reactivex.Single

/**
 * A row of a dialogs list.
 */
data class DialogsListItem(
    val dialogExt: DialogExt,
    val lastMsgText: String,
    val lastMsgTime: Long,
    val unreadCount: Int
)

/**
 * Loads a dialogs list through the engine and holds how its rows behave: [sortAsc] lists the
 * oldest last message first; the functions are asked each time they are needed.
 */
class DialogsListProvider(
    private val context: Context,
    private val imEngine: ImUi,
    private val msgFactory: MsgFactories.MsgFactory,
    canInteract: Boolean,
    checkBirthday: Boolean,
    showLastMsg: Boolean,
    compact: Boolean,
    showDialogSettings: Boolean,
    private val sortAsc: Boolean,
    extraEventCollectorEnabledFun: () -> Boolean,
    adsDebugFun: () -> Boolean,
    enabledFun: () -> Boolean
) {
    /**
     * How the list's rows behave.
     */
    class Options(
        val canInteract: Boolean,
        val checkBirthday: Boolean,
        val showLastMsg: Boolean,
        val compact: Boolean,
        val showDialogSettings: Boolean,
        val extraEventCollectorEnabled: () -> Boolean,
        val adsDebug: () -> Boolean,
        val enabled: () -> Boolean
    )

    private val options = Options(
        canInteract, checkBirthday, showLastMsg, compact, showDialogSettings,
        extraEventCollectorEnabledFun, adsDebugFun, enabledFun
    )

    fun options(): Options = options

    fun context(): Context = context

    /** The dialogs that [filter] picks, ordered by their last message's time. */
    fun load(filter: DialogsFilter): Single<List<DialogsListItem>> {
        return imEngine.store().submitSingle(this, DialogsListGetCmd(filter = filter)).map { previews ->
            val items = previews.map { msgFactory.create(it) }
            if (sortAsc) items.sortedBy { it.lastMsgTime } else items.sortedByDescending { it.lastMsgTime }
        }
    }

    /** Emits when the list must be loaded again: the engine's dialogs or cache changed. */
    fun observeChanges(): Observable<Event> {
        return imEngine.store().events().filter { it is OnDialogsChangedEvent || it is OnCacheInvalidateEvent }
    }
}
