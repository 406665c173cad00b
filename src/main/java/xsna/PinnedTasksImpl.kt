package xsna

/**
 * Keeps the pinned message of each dialog the history named, by dialog id.
 */
class PinnedTasksImpl(private val env: ImEnvironment, private val response: Map<Int, Int>) : HistoryTask {
    override fun applyToStorage(info: LongPollInfo) {
        for ((dialogId, msgId) in response) {
            env.storage().putValue("pinned_$dialogId", msgId.toString())
        }
    }
}
