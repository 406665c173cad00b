/*
 * Stores the folder list as one JSON array under a fixed storage key.
 */
package xsna

import org.json.JSONArray

/**
 * Keeps the list of folders.
 */
class FoldersTaskHistoryMessagesImpl(private val dto: List<String>, private val env: ImEnvironment) : HistoryTask {
    override fun applyToStorage(info: LongPollInfo) {
        env.storage().putValue("folders", JSONArray(dto).toString())
    }
}
