package com.vk.ecomm.market.community.market.albums.goods.feature

import com.vk.api.market.MarketGetMarketPage
import com.vk.dto.common.Good

/** What the market album screen asks of its feature. */
sealed class CommunityMarketAlbumAction {
    /** The screen starts: the first page is loaded unless the goods are already there. */
    object Init : CommunityMarketAlbumAction()
    object Refresh : CommunityMarketAlbumAction()
    object LoadMore : CommunityMarketAlbumAction()
    object OpenPriceFilter : CommunityMarketAlbumAction()
    object Share : CommunityMarketAlbumAction()
    class Sort(val sort: MarketGetMarketPage.SortType) : CommunityMarketAlbumAction()
    class Search(val query: String) : CommunityMarketAlbumAction()
    class SearchMode(val enabled: Boolean) : CommunityMarketAlbumAction()
    class SetPriceRange(val min: Long?, val max: Long?) : CommunityMarketAlbumAction()
    class OpenGood(val good: Good) : CommunityMarketAlbumAction()
}
