/*
 * Wraps the API manager and request config that the loading steps use. load walks the given steps
 * in the caller's order, and only MESSAGES and USERS send requests. Each of these fetches all its
 * ids in one call and writes the results into the maps of the LongPollInfo it was handed. After
 * every step the caller's callback may swap in a new MissedInfo, which the later steps read
 * instead.
 */
package com.vk.im.engine.internal.longpoll

import com.vk.api.internal.ApiMethodCall
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKApiResponseParser
import com.vk.im.engine.internal.parsers.MsgJsonParser
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.users.User
import com.vk.im.engine.reporters.performance.LongPollHistoryReporter
import org.json.JSONArray
import org.json.JSONObject
import com.vk.im.engine.models.account.AccountInfo
import xsna.EngineExperiments
import xsna.LongPollInfo
import xsna.MissedInfo
import xsna.RequestConfig

/**
 * Loads what a sync misses from the server, one kind a step, into the sync's [LongPollInfo].
 */
class MissedLoader(
    private val apiManager: VKApiManager,
    private val experiments: EngineExperiments,
    private val account: AccountInfo,
    private val config: RequestConfig,
    private val awaitNetwork: Boolean,
    private val requestId: String?,
    private val reporter: LongPollHistoryReporter
) {

    /**
     * The order of work comes from the steps array passed to load, not from the order declared
     * here.
     */
    enum class Step {
        USERS,
        GROUPS,
        CONTACTS,
        CONVERSATIONS,
        MESSAGES
    }

    /**
     * Runs [steps] in order; after each, [afterStep] may hand back a refreshed [MissedInfo] that
     * the later steps load instead. Contacts can't be loaded: missing ones fail the load.
     */
    fun load(missed: MissedInfo, info: LongPollInfo, steps: Array<Step>, afterStep: (Step, LongPollInfo) -> MissedInfo?) {
        var current = missed
        for (step in steps) {
            when (step) {
                Step.MESSAGES -> loadMessages(current, info)
                Step.USERS -> loadUsers(current, info)
                // The throw comes after earlier steps have already written into info; the callback
                // for this step and all later steps do not run.
                Step.CONTACTS -> if (current.contactIds.isNotEmpty()) {
                    throw MissedLoaderContactsNotFoundException("Contacts not found: ${current.contactIds}")
                }
                // Nothing is loaded for these two, but the callback still runs after them.
                Step.GROUPS, Step.CONVERSATIONS -> Unit
            }
            // A null answer keeps the MissedInfo used so far.
            current = afterStep(step, info) ?: current
        }
    }

    private fun loadMessages(missed: MissedInfo, info: LongPollInfo) {
        if (missed.msgIds.isEmpty()) {
            return
        }
        val call = ApiMethodCall.Builder()
            .method("messages.getById")
            .param("message_ids", missed.msgIds.joinToString(","))
            .build()
        // ItemsParser accepts the answer either as a bare array or as an object holding items; any
        // other type fails its cast.
        val items = apiManager.execute(call, ItemsParser())
        for (i in 0 until items.length()) {
            val jo = items.getJSONObject(i)
            // Parsed with an empty ProfilesSimpleInfo; the message and its raw JSON are both
            // stored under the parsed id, so a repeated id overwrites the earlier entry.
            val msg = MsgJsonParser.parse(jo, ProfilesSimpleInfo())
            info.messages()[msg.id] = msg
            info.messagesJson()[msg.id] = jo
        }
    }

    private fun loadUsers(missed: MissedInfo, info: LongPollInfo) {
        if (missed.userIds.isEmpty()) {
            return
        }
        val call = ApiMethodCall.Builder()
            .method("users.get")
            .param("user_ids", missed.userIds.joinToString(","))
            .param("fields", config.fields)
            .build()
        val users = apiManager.execute(call, object : VKApiResponseParser<JSONArray> {
            override fun parse(response: String): JSONArray = JSONObject(response).getJSONArray("response")
        })
        for (i in 0 until users.length()) {
            val u = users.getJSONObject(i)
            // Absent name or photo fields become empty strings through optString; each user is
            // keyed by its own id.
            info.users()[u.getLong("id")] = User(u.getLong("id"), u.optString("first_name"), u.optString("last_name"), u.optString("photo_100"))
        }
    }

    private class ItemsParser : VKApiResponseParser<JSONArray> {
        override fun parse(response: String): JSONArray {
            val answer = JSONObject(response).get("response")
            return if (answer is JSONArray) answer else (answer as JSONObject).getJSONArray("items")
        }
    }
}
