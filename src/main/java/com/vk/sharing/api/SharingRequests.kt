/*
 * Builds the two API requests that share an object to dialogs. The first pages through the user's
 * conversations and turns each one into a Target with a display name: it collects every name from
 * the profiles and groups arrays into one map, then looks up each conversation in that map. The
 * second posts the message and its attachment to one Target's peer id.
 */
package com.vk.sharing.api

import com.vk.api.base.ApiRequest
import com.vk.sharing.api.dto.Target
import org.json.JSONObject

/** A page of the user's dialogs as share targets, named by their user, community or chat. */
class SharingTargetsGet(offset: Int, count: Int) : ApiRequest<SharingTargetsGet.Page>("messages.getConversations") {
    class Page(val targets: List<Target>, val total: Int)

    init {
        param("offset", offset)
        param("count", count)
        param("extended", true)
    }

    override fun parse(r: JSONObject): Page {
        val response = r.getJSONObject("response")
        // Keys are peer ids. Users are stored under their own id and communities under the negated
        // group id, the same sign that Target.isGroup checks. For example, group 42 is stored
        // under key -42.
        val names = HashMap<Long, String>()
        response.optJSONArray("profiles")?.let { profiles ->
            for (i in 0 until profiles.length()) {
                val p = profiles.getJSONObject(i)
                // The trim removes the joining space when one name part is missing, so "Ann" + " "
                // + "" becomes "Ann".
                names[p.getLong("id")] = (p.optString("first_name") + " " + p.optString("last_name")).trim()
            }
        }
        response.optJSONArray("groups")?.let { groups ->
            for (i in 0 until groups.length()) {
                val g = groups.getJSONObject(i)
                names[-g.getLong("id")] = g.optString("name")
            }
        }
        val items = response.getJSONArray("items")
        val targets = (0 until items.length()).map {
            val conversation = items.getJSONObject(it).getJSONObject("conversation")
            val peerId = conversation.getJSONObject("peer").getLong("id")
            val title = conversation.optJSONObject("chat_settings")?.optString("title")
            // The name is the chat title first, then the name from the map, and last the peer id
            // as text. An unknown peer 777 is shown as "777".
            Target(peerId, title ?: names[peerId] ?: peerId.toString())
        }
        // When the response has no count, the total falls back to the number of targets on this
        // page.
        return Page(targets, response.optInt("count", targets.size))
    }
}

/** Sends the share to one dialog: the message with the shared object attached. */
class SharingMessageSend(target: Target, message: String, attachment: String?, randomId: Long) :
    ApiRequest<Long>("messages.send") {
    init {
        param("peer_id", target.peerId)
        param("message", message)
        param("attachment", attachment)
        // The caller supplies the random id, and the request passes it along unchanged.
        param("random_id", randomId)
    }

    /**
     * The result is the bare response value, read as a Long.
     */
    override fun parse(r: JSONObject): Long = r.getLong("response")
}
