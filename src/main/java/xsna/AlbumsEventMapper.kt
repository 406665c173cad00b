/*
 * Maps the screen's view, item and pagination events onto AlbumsAction values, one function for
 * each event source; the item mapper returns null for a tapped item, which has no action here.
 */
package xsna

import com.vk.ecomm.market.community.market.albums.list.feature.AlbumsAction

/** Turns the albums screen's view, row and pagination events into its feature's actions. */
class AlbumsEventMapper {
    fun fromViewEvent(event: AlbumsViewEvent): AlbumsAction = when (event) {
        AlbumsViewEvent.Init -> AlbumsAction.Init
        AlbumsViewEvent.Refresh -> AlbumsAction.Refresh
        AlbumsViewEvent.MenuClick -> AlbumsAction.MenuClick
        AlbumsViewEvent.SearchClick -> AlbumsAction.SearchClick
    }

    fun fromItemEvent(event: MarketItemEvent): AlbumsAction? = when (event) {
        is MarketItemEvent.Album.Click -> AlbumsAction.AlbumClick(event.id)
        // A retry tap loads the next page, the same action the end of the list sends.
        MarketItemEvent.RetryClick -> AlbumsAction.LoadMore
        is MarketItemEvent.ItemClick -> null
    }

    fun fromPaginationEvent(event: PaginationEvent): AlbumsAction? = when (event) {
        PaginationEvent.LoadNext -> AlbumsAction.LoadMore
    }
}
