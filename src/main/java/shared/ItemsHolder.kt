/*
 * Maps the three inputs of the market album screen to arrays of feature actions. Its views send UI
 * events, its adapter sends item events and its paging sends filter signals. The array return type
 * lets one input give no actions, one action or several. A sort position outside SortType's values
 * gives an empty array.
 */
package shared

import com.vk.api.market.MarketGetMarketPage
import com.vk.ecomm.market.community.market.albums.goods.feature.CommunityMarketAlbumAction
import xsna.MarketItemEvent

/** Turns the market album screen's events (its views', its list's and its filter's) into its feature's actions. */
class ItemsHolder {
    /**
     * There is no else branch, so each new AlbumUiEvent case needs a branch here before the code
     * compiles.
     */
    fun fromUiEvent(event: AlbumUiEvent): Array<CommunityMarketAlbumAction> = when (event) {
        AlbumUiEvent.Init -> arrayOf(CommunityMarketAlbumAction.Init)
        AlbumUiEvent.Refresh -> arrayOf(CommunityMarketAlbumAction.Refresh)
        // Both the filter button and the menu's filter entry open the same price filter.
        AlbumUiEvent.FilterClick, AlbumUiEvent.MenuFilterClick -> arrayOf(CommunityMarketAlbumAction.OpenPriceFilter)
        AlbumUiEvent.MenuActionClick -> arrayOf(CommunityMarketAlbumAction.Share)
        // Passing null for both bounds removes the minimum and the maximum price.
        AlbumUiEvent.PriceFilterClear -> arrayOf(CommunityMarketAlbumAction.SetPriceRange(null, null))
        // The placeholder offers to drop what found nothing: the price range and the query.
        AlbumUiEvent.PlaceholderClick -> arrayOf(
            CommunityMarketAlbumAction.SetPriceRange(null, null),
            CommunityMarketAlbumAction.Search(""),
        )
        // Focus on the search field turns on search mode, and blur turns it off.
        AlbumUiEvent.SearchFocus -> arrayOf(CommunityMarketAlbumAction.SearchMode(true))
        AlbumUiEvent.SearchBlur -> arrayOf(CommunityMarketAlbumAction.SearchMode(false))
        is AlbumUiEvent.SortSelected -> MarketGetMarketPage.SortType.values().getOrNull(event.position)
            ?.let { arrayOf<CommunityMarketAlbumAction>(CommunityMarketAlbumAction.Sort(it)) } ?: emptyArray()
        is AlbumUiEvent.SearchQuery -> arrayOf(CommunityMarketAlbumAction.Search(event.query))
        is AlbumUiEvent.PriceRange -> arrayOf(CommunityMarketAlbumAction.SetPriceRange(event.min, event.max))
    }

    /**
     * Any adapter event other than an item click or a retry gives no action.
     */
    fun fromAdapterEvent(event: MarketItemEvent): Array<CommunityMarketAlbumAction> = when (event) {
        is MarketItemEvent.ItemClick -> arrayOf(CommunityMarketAlbumAction.OpenGood(event.item))
        MarketItemEvent.RetryClick -> arrayOf(CommunityMarketAlbumAction.LoadMore)
        else -> emptyArray()
    }

    /**
     * NextPage is the only filter handled; the when has no else branch.
     */
    fun fromFilter(filter: Filter): Array<CommunityMarketAlbumAction> = when (filter) {
        Filter.NextPage -> arrayOf(CommunityMarketAlbumAction.LoadMore)
    }
}
