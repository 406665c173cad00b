/*
 * Sends one "search" analytics event per user action on a search result, recording the query, the
 * lowercased action name, the result position, the object type and id, the referrer and the time.
 */
package com.vk.search

import com.syvitix.android.data.Analytics

object SearchStatsTracker {

    enum class Action {
        TAP, ADD_FRIENDS, JOIN_GROUP, OPEN_APP, OPEN_GAME, SEND_MESSAGE
    }

    @JvmStatic
    fun logAction(
        action: Action,
        query: String?,
        position: Int,
        type: String,
        objectId: Int,
        refer: String
        ) {
        Analytics.newEvent("search")
            .put("query", query)
            .put("action", action.name.lowercase())
            .put("timestamp", System.currentTimeMillis() / 1000)
            .put("position", position)
            .put("object_type", type)
            .put("object_id", objectId)
            .put("ref", refer)
            .send()
    }

}
