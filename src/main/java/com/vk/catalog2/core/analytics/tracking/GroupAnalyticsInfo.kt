package com.vk.catalog2.core.analytics.tracking

/** What a click on a community in a catalog was on. */
data class GroupAnalyticsInfo(val target: ClickTarget) {

    enum class ClickTarget {
        Open
    }
}
