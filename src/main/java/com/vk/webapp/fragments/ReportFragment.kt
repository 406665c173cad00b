package com.vk.webapp.fragments

import com.vk.core.fragments.FragmentImpl
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.navigation.NavigatorKeys
import com.vk.superapp.utils.InternalMiniAppIds
import com.vk.webapp.VkUiFragment

/**
 * The report page (a complaint about a user, a post, an ad ...), shown on a built-in web screen.
 */
object ReportFragment {

    /**
     * Opens the report page of the given screen class for what the setters name: the page's address
     * carries the type and ids, the arguments keep them for the result.
     */
    open class Builder(fragmentClass: Class<out FragmentImpl>) :
        VkUiFragment.FragmentBuilder(buildUrl(null, null, null, null), InternalMiniAppIds.APP_ID_REPORT.id, fragmentClass) {

        fun setType(type: String): Builder = apply { args.putString(NavigatorKeys.TYPE, type); updateUrl() }

        fun setUserId(userId: UserId): Builder = apply { args.putParcelable(NavigatorKeys.USER_ID, userId); updateUrl() }

        fun setOwnerId(ownerId: UserId): Builder = apply { args.putParcelable(NavigatorKeys.OWNER_ID, ownerId); updateUrl() }

        fun setItemId(itemId: Long): Builder = apply { args.putLong(NavigatorKeys.ITEM_ID, itemId); updateUrl() }

        /** The ad the user reports; the feed hides it once the report is sent. */
        fun setAdsItem(item: NewsEntry): Builder = apply { args.putParcelable("ads_item", item) }

        private fun updateUrl() {
            val itemId = if (args.containsKey(NavigatorKeys.ITEM_ID)) args.getLong(NavigatorKeys.ITEM_ID) else null
            args.putString(
                VkUiFragment.KEY_URL,
                buildUrl(
                    args.getString(NavigatorKeys.TYPE),
                    args.getParcelable<UserId>(NavigatorKeys.USER_ID),
                    args.getParcelable<UserId>(NavigatorKeys.OWNER_ID),
                    itemId
                )
            )
        }
    }

    private fun buildUrl(type: String?, userId: UserId?, ownerId: UserId?, itemId: Long?): String {
        val builder = VkUiFragment.createUriBuilder().appendPath("report")
        type?.let { builder.appendQueryParameter("type", it) }
        userId?.let { builder.appendQueryParameter("user_id", it.value.toString()) }
        ownerId?.let { builder.appendQueryParameter("owner_id", it.value.toString()) }
        itemId?.let { builder.appendQueryParameter("item_id", it.toString()) }
        return builder.build().toString()
    }
}
