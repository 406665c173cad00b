package com.vk.market.services

import com.vk.dto.common.id.UserId

/** What the services screen asks of its presenter: the search it shows and the changes to it. */
interface MarketServicesPresenter {
    fun getOwnerId(): UserId
    fun getSection(): String?
    fun getAlbumId(): Int
    fun isOnlyAlbums(): Boolean
    fun isSearchMode(): Boolean
    fun getSearchParams(): MarketServicesSearchParams
    fun setSearchParams(params: MarketServicesSearchParams)

    /** A new query; unless reload is false, the list is loaded again when the query changed. */
    fun setQuery(query: String?, reload: Boolean = true)

    /** The filter button: the filters open over the services loaded so far. */
    fun onFilterClick()
}
