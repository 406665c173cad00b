/*
 * Holds the message list's loaded history, its dialogs and profiles, plus bookkeeping for the load
 * task in progress. The state setter allows one load task at a time: state must return to NONE
 * before INIT or MORE can be set again. The anchors at either end of the history tell where to
 * load the next page from. Change flags on history, dialogs and profiles feed hasChanges,
 * profilesUpdate and buildHistoryUpdate, which picks the anchor to reload history before. copyFrom
 * merges another instance in, and reset clears this one.
 */
package com.vk.im.ui.components.msg_list

import com.vk.im.engine.models.Direction
import com.vk.im.engine.models.DialogBuffer
import com.vk.im.engine.models.MsgAnchor
import com.vk.im.engine.models.MsgMap
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.ProfilesUpdate
import com.vk.im.engine.models.attaches.AttachAudioMsg
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.MsgHistory
import com.vk.im.ui.components.viewcontrollers.msg_list.ListScrollState
import com.vk.im.ui.components.viewcontrollers.msg_list.entry.EntryController

class StateHistory(dialog: Dialog? = null) {

    var state: State = State.NONE
        set(it) {
            // Setting NONE always succeeds. Setting INIT or MORE throws while any task is set,
            // e.g. MORE while INIT is still running, or INIT twice in a row.
            if (it != State.NONE && field != State.NONE) {
                throw IllegalStateException("Starting new load task ($it) when old one ($field) has not finished")
            }
            field = it
        }

    var currentEntry: EntryController? = null
    var dataLoaded = false
    var readWeight = 0
    var lastWeight = 0
    var scrollState: ListScrollState? = null
    var loadingPaused = false

    var history = MsgHistory()
    /**
     * The buffer is seeded with the dialog passed to the constructor.
     */
    val dialogs = DialogBuffer<Dialog>().apply { add(DialogBuffer(dialog)) }
    val profiles = ProfilesInfo()

    val isInitLoading: Boolean get() = state === State.INIT
    val isMoreLoading: Boolean get() = state === State.MORE

    /**
     * -1 is the unset value. hasPending counts only values above zero, so -1 means none pending.
     * reset restores pivotId but leaves pendingCount as it is.
     */
    var pivotId: Int = -1
    var pendingCount = -1

    val oldestAnchor: MsgAnchor
        get() = when {
            // Falls back to begin when no earlier history exists or nothing is loaded. Otherwise
            // it anchors on list[0].
            !history.hasHistoryBefore -> MsgAnchor.begin()
            history.list.isEmpty() -> MsgAnchor.begin()
            else -> MsgAnchor(history.list[0])
        }

    val newestAnchor: MsgAnchor
        get() = when {
            // The mirror of oldestAnchor: end when there is nothing after or nothing loaded,
            // otherwise the last item.
            !history.hasHistoryAfter -> MsgAnchor.end()
            history.list.isEmpty() -> MsgAnchor.end()
            else -> MsgAnchor(history.list.last())
        }

    val profilesUpdate: ProfilesUpdate? get() = if (hasProfileChanges) profiles.buildUpdate() else null

    enum class State {
        NONE, INIT, MORE
    }

    fun findMsg(id: Int?): Msg? {
        // A null id matches no item, so the result is null.
        return history.list.firstOrNull { id != null && it.id == id }
    }

    /**
     * History is replaced by a copy, while dialogs and profiles are merged into the existing
     * buffers. state, dataLoaded, pivotId, pendingCount and loadingPaused are not taken from
     * newState.
     */
    fun copyFrom(newState: StateHistory) {
        history = newState.history.copy()
        dialogs.apply {
            add(newState.dialogs.added)
            hasRemoved = newState.dialogs.hasRemoved
        }
        currentEntry = newState.currentEntry
        readWeight = newState.readWeight
        lastWeight = newState.lastWeight
        scrollState = newState.scrollState
        profiles.add(newState.profiles)
    }

    fun insertMessages(msgMap: MsgMap<Msg>) {
        history.add(msgMap)
    }

    fun removeMessages(msgMap: MsgMap<Msg>) {
        history.remove(msgMap)
    }

    fun addProfiles(info: ProfilesInfo) {
        profiles.add(info)
    }

    fun removeProfiles(info: ProfilesInfo) {
        profiles.remove(info)
    }

    fun reset() {
        history.clear()
        dialogs.clear()
        profiles.clear()
        currentEntry?.reset()
        dataLoaded = false
        readWeight = 0
        lastWeight = 0
        scrollState = null
        pivotId = -1
        // state is set last. Setting NONE never throws, so reset works even during a load.
        // loadingPaused and pendingCount are not cleared.
        state = State.NONE
    }

    /**
     * Находит последовательность аудиосообщений если передано id аудиосообщения
     */
    fun findAudioNeighbours(msg: AttachAudioMsg, maxGapTime: Long): List<MsgFromUser> {
        if (history.list.isEmpty()) {
            return ArrayList(0)
        }
        val index = history.indexOfMsgId(msg.id)
        // An empty history or an unknown id gives an empty list.
        if (index < 0) {
            return ArrayList(0)
        }
        val center = history.list[index]
        val workList = ArrayList<Msg>()

        // пока идем в начало списка добавляем подходящие сообщения...
        var baseTime = center.time
        for (i in index - 1 downTo 0) {
            val msgTmp = history.list[i]
            val correctType = msgTmp is MsgFromUser && msgTmp.hasAttach(AttachAudioMsg::class.java)
            // The gap is measured from the last accepted message, not from the center. With
            // maxGapTime 60, times 100, 50 and 0 all chain together even though 0 is 100 away from
            // the center.
            val gapOk = Math.abs(msgTmp.time - baseTime) <= maxGapTime
            if (correctType && gapOk) {
                // сообщение удовлетворяет условиям
                workList.add(msgTmp)
                baseTime = msgTmp.time
            } else {
                // прекращаем добавлять сообщения
                break
            }
        }

        // т.к. мы шли от центра вначало то все сообщения "перевернулись"
        workList.reverse()

        // добавим центр
        workList.add(center)

        // The forward walk restarts from the center's time.
        baseTime = center.time
        // пока идем в конец списка добавляем подходящие сообщения...
        for (i in index + 1 until history.list.size) {
            val msgTmp = history.list[i]
            val correctType = msgTmp is MsgFromUser && msgTmp.hasAttach(AttachAudioMsg::class.java)
            val gapOk = Math.abs(msgTmp.time - baseTime) <= maxGapTime
            if (correctType && gapOk) {
                // сообщение удовлетворяет условиям
                workList.add(msgTmp)
                baseTime = msgTmp.time
            } else {
                break
            }
        }

        // отсевам только сообщения пользователей
        val messages = workList
            .filterIsInstance<MsgFromUser>()

        // The center stays only if it is a MsgFromUser. The neighbours always pass the filter
        // because the walks already required that type.
        return messages
    }

    fun hasChanges(): Boolean {
        return dialogs.hasAdded || dialogs.hasRemoved || history.hasChanges()
    }

    val hasProfileChanges: Boolean get() = profiles.hasAdded || profiles.hasRemoved

    fun buildHistoryUpdate(): HistoryUpdateArgs? {
        if (!hasChanges()) {
            return null
        }

        // Начиная с конца ищем первое загруженное сообщение
        var i = history.list.size - 1
        val last = i
        // Walks back from the end, skipping ids that history does not report as loaded.
        while (i >= 0 && !history.isLoaded(history.list[i].id)) {
            i--
        }

        // An empty list or a list with no loaded item yields no update.
        if (i < 0) {
            return null
        }

        // If the final item is loaded, the anchor is that item when more history follows, and end
        // otherwise. If not, the anchor is the item just after the newest loaded one, e.g. size 10
        // with index 6 loaded gives list[7]. The direction is always BEFORE and the limit is
        // always 200.
        return when (i) {
            last -> {
                if (history.hasHistoryAfter) {
                    HistoryUpdateArgs(MsgAnchor(history.list[i]), Direction.BEFORE, 200)
                } else {
                    HistoryUpdateArgs(MsgAnchor.end(), Direction.BEFORE, 200)
                }
            }
            else -> HistoryUpdateArgs(MsgAnchor(history.list[i + 1]), Direction.BEFORE, 200)
        }
    }

    fun hasPending(): Boolean {
        return pendingCount > 0
    }

    fun hasUnreadMessages(): Boolean {
        // An empty list gives -1. Since readWeight starts at 0, that reads as no unread messages.
        return (history.list.lastOrNull()?.weight ?: -1) > readWeight
    }

    data class HistoryUpdateArgs(
        val sinceWeight: MsgAnchor,
        val direction: Direction,
        private val limit: Int
    )
}
