package xsna

import org.json.JSONObject

/**
 * Keeps the long poll service data the history carried, if any.
 */
class LongPollServiceHistoryTaskImpl(private val env: ImEnvironment, private val response: JSONObject?) : HistoryTask {
    override fun applyToStorage(info: LongPollInfo) {
        if (response != null) {
            env.storage().putValue("long_poll_service", response.toString())
        }
    }
}
