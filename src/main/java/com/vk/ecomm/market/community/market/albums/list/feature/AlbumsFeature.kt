/*
 * Loads a community's market albums page by page and sends each step as a view state through
 * states. Albums and the server's total are kept across pages, so a next page is added to the list
 * and a first page replaces it. The loading flag stops a second next-page load while one is
 * running. Clicks load nothing; they emit effects that the screen handles.
 */
package com.vk.ecomm.market.community.market.albums.list.feature

import com.vk.dto.common.GoodAlbum
import com.vk.dto.common.id.UserId
import com.vk.ecomm.cart.impl.cart.ViewStatePart
import com.vk.ecomm.cart.impl.cart.ViewStateValue
import com.vk.ecomm.market.community.market.adapter.MarketAdapter
import shared.StateFeature
import xsna.AlbumsDependencies
import xsna.AlbumsEffect
import xsna.AlbumsViewState
import xsna.Effects

/**
 * The community market albums' logic: loads the owner's albums page by page (market.getAlbums)
 * and emits each step as a view state; clicks become one-shot effects (open an album, the search,
 * the creation of an album).
 */
class AlbumsFeature(
    private val ownerId: UserId,
    private val dependencies: AlbumsDependencies,
) : StateFeature<AlbumsViewState, AlbumsAction>(AlbumsViewState.loading()) {

    /**
     * Every album loaded so far, in order.
     */
    private var albums: List<GoodAlbum> = emptyList()
    /**
     * The server's album count, compared with albums.size to tell whether more pages remain.
     */
    private var total = 0
    private var loading = false

    /**
     * One-shot effects for the screen to carry out: create an album, open the search, open an
     * album.
     */
    val effects = Effects<AlbumsEffect>()

    override fun accept(action: AlbumsAction) {
        when (action) {
            // Albums already loaded are kept, so a second Init sends no request.
            AlbumsAction.Init -> if (albums.isEmpty()) load(0)
            AlbumsAction.Refresh -> load(0)
            // A next page only while one is missing and none is loading.
            AlbumsAction.LoadMore -> if (!loading && albums.size < total) load(albums.size)
            AlbumsAction.MenuClick -> effects.emit(AlbumsEffect.CreateAlbum(ownerId))
            AlbumsAction.SearchClick -> effects.emit(AlbumsEffect.OpenSearch(ownerId))
            is AlbumsAction.AlbumClick -> effects.emit(AlbumsEffect.OpenAlbum(ownerId, action.albumId))
        }
    }

    private fun load(offset: Int) {
        // A next page is dropped while a load runs, but a first page always goes through.
        if (loading && offset != 0) return
        loading = true
        // The footer is shown only under albums already on screen; the first load relies on the
        // initial loading state.
        if (albums.isNotEmpty()) {
            states.onNext(content(MarketAdapter.LoadState.LOADING))
        }
        disposables.add(
            dependencies.repository.getAlbums(ownerId, offset, PAGE_SIZE).subscribe(
                { page ->
                    loading = false
                    albums = if (offset == 0) page.items else albums + page.items
                    total = page.count
                    // Example: 45 of 45 gives DONE, so the list shows no footer.
                    val loadState = if (albums.size < total) MarketAdapter.LoadState.IDLE else MarketAdapter.LoadState.DONE
                    states.onNext(content(loadState))
                },
                { e ->
                    loading = false
                    // A failed next page keeps the albums shown with an error footer.
                    states.onNext(if (albums.isEmpty()) AlbumsViewState.error(e) else content(MarketAdapter.LoadState.ERROR))
                }
            )
        )
    }

    /**
     * Clears the loading and error parts, so only the list shows; the menu is shown only when the
     * owner's albums can be edited.
     */
    private fun content(loadState: MarketAdapter.LoadState): AlbumsViewState =
        AlbumsViewState(
            loadingState = ViewStatePart(null),
            errorState = ViewStatePart(null),
            contentState = ViewStatePart(
                AlbumsViewState.ContentState(
                    ViewStateValue(
                        AlbumsViewState.Data(
                            isMenuVisible = dependencies.canEdit(ownerId),
                            items = albums.map { MarketAdapter.Item.Album(it) },
                            loadState = loadState,
                        )
                    )
                )
            ),
        )

    companion object {
        // Albums asked for per page; the next offset is the number already loaded.
        const val PAGE_SIZE = 20
    }
}
