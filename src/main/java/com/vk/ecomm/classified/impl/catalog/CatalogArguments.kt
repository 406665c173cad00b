/*
 * Reads and writes a classifieds catalog's options in a Bundle. It shares the key constants of
 * CatalogArgs for search, query, owner, section, album, category and analytics, and keeps two keys
 * of its own for filters and the search context. Numeric ids come back as null when their key is
 * absent.
 */
package com.vk.ecomm.classified.impl.catalog

import android.os.Bundle
import com.vk.bridges.MarketBridgeAnalyticsParams
import com.vk.dto.common.id.UserId
import com.vk.ecomm.classified.impl.catalog.base.CatalogArgs

/**
 * A classifieds catalog's options in its arguments: the plain query it shows, or the search
 * context its search field starts from, and whether it offers search and filters.
 */
class CatalogArguments(private val args: Bundle) {
    fun putSearchEnabled() = args.putBoolean(CatalogArgs.SEARCH_ENABLED, true)

    fun putShowFilters() = putFilterEnabled(true)

    fun putFilterEnabled(enabled: Boolean) = args.putBoolean(FILTERS_ENABLED, enabled)

    fun putSearchContext(query: String) = args.putString(SEARCH_CONTEXT, query)

    fun putQuery(query: String) = args.putString(CatalogArgs.QUERY, query)

    fun isSearchEnabled(): Boolean = args.getBoolean(CatalogArgs.SEARCH_ENABLED)

    fun isFilterEnabled(): Boolean = args.getBoolean(FILTERS_ENABLED)

    /**
     * The search context wins. With "shoes" as the context and "boots" as the query, this returns
     * "shoes", and it returns the query only when no context is stored.
     */
    fun query(): String? = args.getString(SEARCH_CONTEXT) ?: args.getString(CatalogArgs.QUERY)

    fun ownerId(): UserId? = args.getParcelable(CatalogArgs.OWNER_ID)

    fun sectionId(): Long? = longOrNull(CatalogArgs.SECTION_ID)

    fun albumId(): Long? = longOrNull(CatalogArgs.ALBUM_ID)

    fun categoryId(): Long? = longOrNull(CatalogArgs.CATEGORY_ID)

    fun analyticsParams(): MarketBridgeAnalyticsParams? = args.getParcelable(CatalogArgs.ANALYTICS_PARAMS)

    /**
     * containsKey separates an absent id from a stored 0, since getLong alone returns 0 in both
     * cases.
     */
    private fun longOrNull(key: String): Long? = if (args.containsKey(key)) args.getLong(key) else null

    private companion object {
        const val FILTERS_ENABLED = "classifieds_filters_enabled"
        const val SEARCH_CONTEXT = "classifieds_search_context"
    }
}
