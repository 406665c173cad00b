package com.vk.stat.scheme

import com.google.gson.annotations.SerializedName

/**
 * The market's stat events.
 */
object CommonMarketStat {
    /**
     * An order's item of the orders screens, with where its payment was started.
     */
    class TypeMarketOrdersItem(@SerializedName("source") val source: Source) {
        enum class Source {
            @SerializedName("order_link") ORDER_LINK,
            @SerializedName("order_button") ORDER_BUTTON,
            @SerializedName("order_list_link") ORDER_LIST_LINK,
            @SerializedName("cart") CART,
            @SerializedName("order_screen") ORDER_SCREEN
        }
    }

    /**
     * Where a market screen was opened from.
     */
    enum class TypeRefSource {
        @SerializedName("community") COMMUNITY,
        @SerializedName("profile") PROFILE,
        @SerializedName("market") MARKET,
        @SerializedName("search_recommendations") SEARCH_RECOMMENDATIONS,
        @SerializedName("search_goods") SEARCH_GOODS,
        @SerializedName("bookmarks") BOOKMARKS
    }
}
