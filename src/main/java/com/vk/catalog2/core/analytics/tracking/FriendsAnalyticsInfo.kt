package com.vk.catalog2.core.analytics.tracking

/** What a click on a person in the friends catalog was on. */
data class FriendsAnalyticsInfo(val target: ClickTarget) {

    enum class ClickTarget {
        Open,
        ShowStory,
        AddToFriends,
        RemoveFromFriends,
        RemoveFromFollowers,
    }
}
