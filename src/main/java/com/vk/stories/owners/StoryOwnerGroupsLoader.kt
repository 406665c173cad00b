/*
 * Requests groups.get with filter admin and extended set, and parses each entry of response.items
 * into a Group; load returns the result through toUiObservable.
 */
package com.vk.stories.owners

import com.vk.api.base.ApiRequest
import com.vk.dto.group.Group
import io.reactivex.Observable
import org.json.JSONObject

/**
 * The communities the user manages, which can publish a story ("groups.get", filter=admin).
 */
object StoryOwnerGroupsLoader {

    fun load(): Observable<List<Group>> = GroupsGetAdmin().toUiObservable()

    private class GroupsGetAdmin : ApiRequest<List<Group>>("groups.get") {
        init {
            param("filter", "admin")
            param("extended", true)
        }

        override fun parse(r: JSONObject): List<Group> {
            val items = r.getJSONObject("response").getJSONArray("items")
            // Builds a Group from each JSON object in order; an empty items array gives an empty
            // list.
            return (0 until items.length()).map { Group(items.getJSONObject(it)) }
        }
    }
}
