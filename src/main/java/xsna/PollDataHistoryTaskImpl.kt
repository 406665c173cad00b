package xsna

/**
 * Keeps the new poll results, by poll id.
 */
class PollDataHistoryTaskImpl(private val env: ImEnvironment, private val data: Map<Long, String>) : HistoryTask {
    override fun applyToStorage(info: LongPollInfo) {
        for ((id, poll) in data) {
            env.storage().putValue("poll_$id", poll)
        }
    }
}
