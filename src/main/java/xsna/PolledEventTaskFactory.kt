package xsna

/**
 * Makes the sync task of one polled event.
 */
object PolledEventTaskFactory {

    @JvmStatic
    fun create(event: PolledEvent, env: ImEnvironment): HistoryTask = when (event) {
        is PolledEvent.NewMsg -> NewMsgTask(env, event)
        is PolledEvent.MsgDeleted -> MsgDeletedTask(env, event)
        is PolledEvent.Other -> UnhandledEventTask(event)
    }

    /**
     * Keeps a new message; it needs the message itself, and its author when that is a user the
     * sync does not know.
     */
    private class NewMsgTask(private val env: ImEnvironment, private val event: PolledEvent.NewMsg) : HistoryTask {
        private var localId = 0

        override fun collectMissed(info: LongPollInfo, missed: MissedInfo) {
            val msg = info.messages()[event.msgId]
            if (msg == null || info.messagesJson()[event.msgId] == null) {
                missed.msgIds.add(event.msgId)
                return
            }
            val author = msg.from.peerId.toLong()
            if (author > 0 && author != env.currentMember().peerId.toLong() && author !in info.users()) {
                missed.userIds.add(author)
            }
        }

        override fun applyToStorage(info: LongPollInfo) {
            val msg = info.messages().getValue(event.msgId)
            localId = env.storage().putMessage(msg.dialogId, msg.id, msg.cnvMsgId, env.currentTime, info.messagesJson().getValue(event.msgId).toString())
            msg.localId = localId
        }

        override fun fillChanges(delta: HistoryChanges) {
            delta.addNew(event.dialogId, localId)
        }
    }

    /** Forgets a deleted message. */
    private class MsgDeletedTask(private val env: ImEnvironment, private val event: PolledEvent.MsgDeleted) : HistoryTask {
        override fun applyToStorage(info: LongPollInfo) {
            env.storage().deleteMessage(event.dialogId, event.msgId)
        }

        override fun fillChanges(delta: HistoryChanges) {
            delta.addDeleted(event.dialogId, event.msgId)
        }
    }

    /** An event the engine keeps nothing for; it is only passed on to observers. */
    private class UnhandledEventTask(val event: PolledEvent.Other) : HistoryTask {
        override fun applyToStorage(info: LongPollInfo) = Unit
    }
}
