/*
 * Fetches a page of calls by offset and count, then while parsing makes further synchronous
 * requests to resolve each distinct party's name: positive peer ids as users, negative ones as
 * groups. Names and users' online flags go into maps keyed by peer id, and each raw item becomes a
 * Call, sorted newest first by date. parseResponse therefore blocks until those extra requests
 * return.
 */
package com.vk.voip.ui.history.list

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * A page of the signed-in user's call log ("calls.get"), newest first, each call with the name of
 * its other party ("users.get" for users, "groups.getById" for groups).
 */
class VoipHistoryRequest(private val myId: Long, offset: Int = 0, count: Int = 50) :
    ApiRequest<List<VoipHistoryRequest.Call>>("calls.get") {

    /** A call as the history shows it; [peerId] is the other party. */
    data class Call(
        val id: Long,
        val peerId: Long,
        val title: String,
        val isOutgoing: Boolean,
        val isMissed: Boolean,
        val isVideo: Boolean,
        val date: Long,
        val duration: Int,
        /** The party's online status (users only), null when the API told nothing. */
        val online: Boolean? = null
    )

    init {
        param("offset", offset)
        param("count", count)
    }

    override fun parseResponse(r: JSONObject): List<Call> {
        val items = r.getJSONObject("response").getJSONArray("items")
        val raw = (0 until items.length()).map { items.getJSONObject(it) }
        val online = HashMap<Long, Boolean>()
        // Distinct ids mean one lookup entry per party; the online map is filled by the same call.
        val names = names(raw.map { it.optLong("peer_id") }.distinct(), online)
        return raw.map {
            val peerId = it.optLong("peer_id")
            // A call is outgoing when the current user started it, and missed only when incoming
            // and its state is not reached, so an unanswered outgoing call is never marked missed.
            val outgoing = it.optLong("initiator_id") == myId
            // A party whose name was not returned is titled by its id as text; online stays null
            // unless users.get reported a status for that user.
            Call(
                id = it.optLong("id"),
                peerId = peerId,
                title = names[peerId] ?: peerId.toString(),
                isOutgoing = outgoing,
                isMissed = !outgoing && it.optString("state") != STATE_REACHED,
                isVideo = it.optInt("video") == 1,
                date = it.optLong("date"),
                duration = it.optInt("duration"),
                online = online[peerId]
            )
        }.sortedByDescending { it.date }
    }

    private fun names(peerIds: List<Long>, online: MutableMap<Long, Boolean>): Map<Long, String> {
        val names = HashMap<Long, String>()
        val users = peerIds.filter { it > 0 }
        if (users.isNotEmpty()) {
            val rows = ApiRequest<JSONObject>("users.get").param("user_ids", users.joinToString(","))
                .param("fields", "online").executeSync()
                .getJSONArray("response")
            for (i in 0 until rows.length()) {
                val u = rows.getJSONObject(i)
                // The name is first and last name joined by a space; trim removes the stray space
                // when one part is empty.
                names[u.optLong("id")] = "${u.optString("first_name")} ${u.optString("last_name")}".trim()
                if (u.has("online")) online[u.optLong("id")] = u.optInt("online") == 1
            }
        }
        val groups = peerIds.filter { it < 0 }
        if (groups.isNotEmpty()) {
            // Group peers have negative ids, so they are negated for the request and the returned
            // id negated back to key the map: group 5 is stored under peer -5.
            val rows = ApiRequest<JSONObject>("groups.getById").param("group_ids", groups.map { -it }.joinToString(",")).executeSync()
                .getJSONArray("response")
            for (i in 0 until rows.length()) {
                val g = rows.getJSONObject(i)
                names[-g.optLong("id")] = g.optString("name")
            }
        }
        return names
    }

    private companion object {
        const val STATE_REACHED = "reached"
    }
}
