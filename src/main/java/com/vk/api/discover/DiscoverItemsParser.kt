/*
 * Turns one discover answer into a container of items. The owners are parsed first and shared by
 * every post. Each item keeps its template and optional post, title and track code. The answer's
 * next_from goes both into the container info and into addItems. Empty strings from the answer
 * become null.
 */
package com.vk.api.discover

import com.vk.discover.DiscoverItemsContainer
import com.vk.dto.discover.DiscoverCategoryType
import com.vk.dto.discover.DiscoverItem
import com.vk.dto.newsfeed.NewsfeedParser
import com.vk.dto.newsfeed.entries.Post
import org.json.JSONObject

/**
 * A page of discover items: "items" ({template, title, track_code, post}), their authors
 * ("profiles", "groups") and "next_from". Items of a template the app does not know are skipped.
 */
internal object DiscoverItemsParser {

    fun parse(response: JSONObject, customId: String?): DiscoverItemsContainer {
        // Profiles and groups are read once so each post can find its author among them.
        val owners = NewsfeedParser.parseOwners(response)
        val json = response.optJSONArray("items")
        val items = ArrayList<DiscoverItem>()
        for (i in 0 until (json?.length() ?: 0)) {
            val item = json!!.getJSONObject(i)
            val template = DiscoverItem.findTemplate(item.optString("template")) ?: continue
            items.add(DiscoverItem(
                template = template,
                post = item.optJSONObject("post")?.let { Post.parse(it, owners) },
                title = item.optString("title").ifEmpty { null },
                trackCode = item.optString("track_code").ifEmpty { null }
            ))
        }
        val nextFrom = response.optString("next_from").ifEmpty { null }
        val info = DiscoverItemsContainer.Info(nextFrom, System.currentTimeMillis(), customId, DiscoverCategoryType.DISCOVER, false)
        // The container starts empty and the items are added through addItems with the same
        // next_from, rather than passed in directly.
        return DiscoverItemsContainer(ArrayList(), info).apply { addItems(items, nextFrom) }
    }
}
