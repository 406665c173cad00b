package com.vk.dto.newsfeed

import android.util.SparseArray
import com.vk.dto.common.GroupsSuggestions
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import org.json.JSONObject

/**
 * Parses a list answer of the API (newsfeed.get, wall.get, wall.getById, ...) into news entries,
 * with the authors taken from its "profiles" and "groups".
 */
object NewsfeedParser {

    /** The items are feed items: each names its "type" and its post by source_id and post_id. */
    const val MODE_FEED = 1

    /** The items are post objects themselves, as wall.get and wall.getById answer. */
    const val MODE_POSTS = 2

    /** The feed item type of a strip of suggested communities. */
    const val GROUPS_SUGGESTIONS = "recommended_groups"

    /** The authors of an extended answer: users under their ids, communities under minus theirs. */
    @JvmStatic
    fun parseOwners(json: JSONObject): SparseArray<Owner> {
        val owners = SparseArray<Owner>()
        json.optJSONArray("profiles")?.let { profiles ->
            for (i in 0 until profiles.length()) {
                profiles.optJSONObject(i)?.let { owners.put(it.optInt("id"), Owner.from(it)) }
            }
        }
        json.optJSONArray("groups")?.let { groups ->
            for (i in 0 until groups.length()) {
                groups.optJSONObject(i)?.let { owners.put(-Math.abs(it.optInt("id")), Owner.fromGroup(it)) }
            }
        }
        return owners
    }

    /**
     * Adds the entries of json's "items" to out. Owners come from the answer when none are given.
     * In a feed, strips of suggested communities become their entries; items of another type that
     * is no post are handed to skipped, when given, and left out of out.
     */
    @JvmStatic
    fun parseEntries(json: JSONObject, owners: SparseArray<Owner>?, out: MutableList<NewsEntry>, mode: Int, skipped: MutableList<JSONObject>?) {
        require(mode == MODE_FEED || mode == MODE_POSTS) { "Unknown mode $mode" }
        val authors = owners ?: parseOwners(json)
        val items = json.optJSONArray("items") ?: return
        for (i in 0 until items.length()) {
            val item = items.optJSONObject(i) ?: continue
            val type = item.optString("type", "post")
            if (mode == MODE_FEED && type == GROUPS_SUGGESTIONS) {
                out.add(GroupsSuggestions.parse(item))
                continue
            }
            if (mode == MODE_FEED && type != "post") {
                skipped?.add(item)
                continue
            }
            out.add(Post.parse(item, authors))
        }
    }
}
