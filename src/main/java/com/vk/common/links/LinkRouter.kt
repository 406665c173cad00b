package com.vk.common.links

import android.content.Context
import com.vk.dto.common.id.UserId
import shared.VkHosts

/** Opens the site's pages of an owner that the app has no screen for. */
object LinkRouter {
    /** The articles of [ownerId] (a user's or a community's), on the site's page of them. */
    @JvmStatic
    fun openArticles(context: Context, ownerId: UserId) {
        val id = ownerId.value
        LinkProcessor.open(context, "https://${VkHosts.getMainHost()}/@${if (id < 0) "club${-id}" else "id$id"}")
    }
}
