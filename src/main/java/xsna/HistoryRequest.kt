/*
 * Runs the messages.getLongPollHistory call and turns its answer into a Response. The Builder
 * collects the request options, and onExecute sends the start pts, the two limits, the fields, the
 * language and keep_params. Parser reads the response object into polled events, messages (each
 * kept both parsed and as raw JSON), users, the new pts, the more flag, the long-poll credentials
 * and optional meta. Response exposes those values; the edit, pinned, folder, contact and dialog
 * getters return constant empty or null values.
 */
package xsna

import com.vk.api.internal.ApiMethodCall
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKApiResponseParser
import com.vk.im.engine.models.account.AccountInfo
import com.vk.api.sdk.internal.ApiCommand
import com.vk.im.engine.internal.parsers.MsgJsonParser
import com.vk.im.engine.internal.parsers.ProfilesJsonParser
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.users.User
import org.json.JSONObject

/**
 * messages.getLongPollHistory: the events since [fromPts] and the messages, users and groups they
 * name.
 */
class HistoryRequest private constructor(private val b: Builder) : ApiCommand<HistoryRequest.Response>() {

    /**
     * The defaults ask for up to 1000 events and 200 messages starting from pts 0. Each setter
     * returns the builder, so calls can be chained before build.
     */
    class Builder {
        internal var fromPts = 0L
        internal var eventsLimit = 1000
        internal var msgsLimit = 200
        internal var config = RequestConfig()
        internal var account: AccountInfo? = null
        internal var device = DeviceInfo()
        internal var source = ""
        internal var awaitNetwork = false
        internal var keepParamsCount = 0

        fun fromPts(pts: Long) = apply { fromPts = pts }
        fun eventsLimit(limit: Int) = apply { eventsLimit = limit }
        fun msgsLimit(limit: Int) = apply { msgsLimit = limit }
        fun config(config: RequestConfig) = apply { this.config = config }
        fun account(account: AccountInfo) = apply { this.account = account }
        fun device(device: DeviceInfo) = apply { this.device = device }
        fun source(source: String) = apply { this.source = source }
        fun awaitNetwork(await: Boolean) = apply { awaitNetwork = await }
        fun keepParamsCount(count: Int) = apply { keepParamsCount = count }
        fun build() = HistoryRequest(this)
    }

    /**
     * The changes a message edit brings; the history answer carries none of its own, so a sync
     * applies what the events name.
     */
    class EditInfo(
        private val msgsById: Map<Int, Msg> = emptyMap(),
        private val hiddenMsgIds: Set<Int> = emptySet()
    ) {
        fun msgsIds(): Set<Int> = msgsById.keys
        fun payloads(): Map<Int, String> = emptyMap()
        fun nestedMsgs(): Map<Int, Msg> = emptyMap()
        fun events(): List<PolledEvent> = emptyList()
        fun msgsById(): Map<Int, Msg> = msgsById
        fun atts(): Map<Int, String> = emptyMap()
        fun reactions(): Map<Int, String> = emptyMap()
        fun hiddenMsgIds(): Set<Int> = hiddenMsgIds
        fun pollData(): Map<Long, String> = emptyMap()
    }

    /**
     * Every getter returns a value fixed by the Parser. editInfo builds a new, empty EditInfo on
     * each call.
     */
    class Response(
        private val events: List<PolledEvent>,
        private val messages: Map<Int, Msg>,
        private val messagesJson: Map<Int, JSONObject>,
        private val users: Map<Long, User>,
        private val fromPts: Long,
        private val newPts: Long,
        private val more: Boolean,
        private val ts: Long,
        private val key: String,
        private val server: String,
        private val meta: LongPollMetaHolder.Meta?
    ) {
        fun polledEvents(): List<PolledEvent> = events
        /** No event was left out: the server sent everything since the asked pts. */
        fun isComplete(): Boolean = !more
        fun meta(): LongPollMetaHolder.Meta? = meta
        /**
         * serverPts and newPts return the same value, new_pts from the answer.
         */
        fun serverPts(): Long = newPts
        fun newPts(): Long = newPts
        fun fromPts(): Long = fromPts
        fun newTs(): Long = ts
        fun key(): String = key
        fun server(): String = server
        fun editInfo(): EditInfo = EditInfo()
        fun pinned(): Map<Int, Int> = emptyMap()
        fun storySettings(): JSONObject? = null
        fun serviceData(): JSONObject? = null
        fun folderChats(): Map<Int, List<Int>>? = null
        fun folders(): List<String>? = null
        fun loadedUsers(): Map<Long, User> = users
        fun loadedContacts(): Map<Int, String> = emptyMap()
        fun loadedMessages(): Map<Int, Msg> = messages
        fun loadedMessagesJson(): Map<Int, JSONObject> = messagesJson
        fun loadedDialogs(): List<LongPollInfo.DialogInfo> = emptyList()
    }

    /**
     * The language goes through ifEmpty, so an empty language is passed as null instead of as an
     * empty string. The requested fromPts also goes to the Parser, which falls back to it for
     * missing pts fields.
     */
    override fun onExecute(manager: VKApiManager): Response {
        val call = ApiMethodCall.Builder()
            .method("messages.getLongPollHistory")
            .param("pts", b.fromPts)
            .param("events_limit", b.eventsLimit)
            .param("msgs_limit", b.msgsLimit)
            .param("fields", b.config.fields)
            .param("lang", b.config.lang.ifEmpty { null })
            .param("lp_version", 10)
            .param("keep_params", b.keepParamsCount)
            .build()
        return manager.execute(call, Parser(b.fromPts))
    }

    /**
     * JSONObject.getJSONObject throws a JSONException when the answer has no response object. In
     * that case execute gets no Response back.
     */
    private class Parser(private val fromPts: Long) : VKApiResponseParser<Response> {
        override fun parse(response: String): Response {
            val jo = JSONObject(response).getJSONObject("response")
            val history = jo.optJSONArray("history")
            // A missing history array gives no events. Each entry must itself be a JSON array, or
            // getJSONArray throws.
            val events = if (history == null) emptyList() else (0 until history.length()).map { PolledEvent.parse(history.getJSONArray(it)) }
            val profiles: ProfilesSimpleInfo = ProfilesJsonParser.parse(jo)
            val messages = LinkedHashMap<Int, Msg>()
            val json = LinkedHashMap<Int, JSONObject>()
            val items = jo.optJSONObject("messages")?.optJSONArray("items")
            // The map is keyed by message id in server order, and the raw item is stored under the
            // same key. A repeated id therefore replaces both the parsed message and its JSON. The
            // profiles parsed above are handed to MsgJsonParser for each message.
            if (items != null) {
                for (i in 0 until items.length()) {
                    val item = items.getJSONObject(i)
                    val msg = MsgJsonParser.parse(item, profiles)
                    messages[msg.id] = msg
                    json[msg.id] = item
                }
            }
            val users = LinkedHashMap<Long, User>()
            val ja = jo.optJSONArray("profiles")
            if (ja != null) {
                for (i in 0 until ja.length()) {
                    val u = ja.getJSONObject(i)
                    // Users are keyed by their id, and a profile without an id throws. Missing
                    // names or photo become empty strings through optString. A repeated id keeps
                    // the last profile.
                    users[u.getLong("id")] = User(u.getLong("id"), u.optString("first_name"), u.optString("last_name"), u.optString("photo_100"))
                }
            }
            val credentials = jo.optJSONObject("credentials")
            // Missing fields fall back to safe values. For example, with fromPts 100 and an answer
            // of only new_pts 120 and more 1, the Response gets fromPts 100, newPts 120 and
            // isComplete false, no events, ts 0 and empty key and server. Meta is set only when
            // server_time is present, and its min_pts is 0 when absent.
            return Response(
                events = events,
                messages = messages,
                messagesJson = json,
                users = users,
                fromPts = jo.optLong("from_pts", fromPts),
                newPts = jo.optLong("new_pts", fromPts),
                more = jo.optInt("more", 0) == 1,
                ts = credentials?.optLong("ts") ?: 0L,
                key = credentials?.optString("key") ?: "",
                server = credentials?.optString("server") ?: "",
                meta = if (jo.has("server_time")) LongPollMetaHolder.Meta(jo.getLong("server_time"), jo.optLong("min_pts")) else null
            )
        }
    }
}
