/*
 * Writes each folder's dialog ids to storage as a JSON array, under a key built from the folder
 * id.
 */
package xsna

import org.json.JSONArray

/**
 * Keeps which dialogs each folder holds.
 */
class FoldersChatsTaskHistoryMessagesImpl(private val folders: Map<Int, List<Int>>, private val env: ImEnvironment) : HistoryTask {
    override fun applyToStorage(info: LongPollInfo) {
        for ((folderId, dialogs) in folders) {
            env.storage().putValue("folder_chats_$folderId", JSONArray(dialogs).toString())
        }
    }
}
