/*
 * Collects, for one sync, the users, groups, contacts, messages and dialogs, each keyed by id,
 * plus a flag for whether missed items were loaded. Every accessor hands out the live map itself,
 * so callers fill and read the same state. LinkedHashMap keeps entries in insertion order.
 */
package xsna

import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.users.User
import org.json.JSONObject

/**
 * What a sync knows while it runs: the users, groups, contacts, messages and dialogs the history
 * answer brought and those loaded since.
 */
class LongPollInfo {

    /** A dialog the sync learned about. */
    data class DialogInfo(private val id: Int, val title: String = "") {
        fun id(): Int = id
    }

    private val users = LinkedHashMap<Long, User>()
    private val groups = LinkedHashMap<Long, String>()
    private val contacts = LinkedHashMap<Int, String>()
    private val messages = LinkedHashMap<Int, Msg>()
    private val messagesJson = LinkedHashMap<Int, JSONObject>()
    /**
     * A map of maps of Msg; nothing here keeps it in step with messages or messagesJson, so
     * callers fill each one separately.
     */
    private val messagesByDialog = LinkedHashMap<Int, HashMap<Int, Msg>>()
    private val dialogs = LinkedHashMap<Int, DialogInfo>()
    private val dialogExtras = LinkedHashMap<Int, String>()
    /**
     * Starts false and changes only through setMissedLoaded.
     */
    private var missedLoaded = false

    fun users(): MutableMap<Long, User> = users
    fun groups(): MutableMap<Long, String> = groups
    fun contacts(): MutableMap<Int, String> = contacts
    fun messages(): MutableMap<Int, Msg> = messages
    fun messagesJson(): MutableMap<Int, JSONObject> = messagesJson
    fun messagesByDialog(): MutableMap<Int, HashMap<Int, Msg>> = messagesByDialog
    fun dialogs(): MutableMap<Int, DialogInfo> = dialogs
    fun dialogExtras(): MutableMap<Int, String> = dialogExtras

    fun setMissedLoaded(loaded: Boolean) {
        missedLoaded = loaded
    }

    fun isMissedLoaded(): Boolean = missedLoaded
}
