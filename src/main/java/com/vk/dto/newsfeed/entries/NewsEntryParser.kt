package com.vk.dto.newsfeed.entries

import android.util.SparseArray
import com.vk.dto.newsfeed.Owner
import org.json.JSONObject

/**
 * One item of a feed-like answer (the likes feed, live recommendations, ...) as a news entry, its
 * author looked up in owners; ref is the screen it is shown from, kept in its track data. Items of
 * a kind the app holds no entry for give null.
 */
object NewsEntryParser {
    @JvmStatic
    fun parse(json: JSONObject, owners: SparseArray<Owner?>?, ref: String?): NewsEntry? {
        if (json.optString("type", "post") != "post") {
            return null
        }
        @Suppress("UNCHECKED_CAST")
        val post = Post.parse(json, owners as SparseArray<Owner>?)
        post.trackData?.referer = ref
        return post
    }
}
