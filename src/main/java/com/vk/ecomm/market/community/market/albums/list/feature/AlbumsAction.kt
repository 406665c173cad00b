package com.vk.ecomm.market.community.market.albums.list.feature

/** What the community's market albums screen asks of its feature. */
sealed class AlbumsAction {
    /** The screen starts: the first page is loaded unless the albums are already there. */
    object Init : AlbumsAction()

    object Refresh : AlbumsAction()

    object LoadMore : AlbumsAction()

    object MenuClick : AlbumsAction()

    object SearchClick : AlbumsAction()

    class AlbumClick(val albumId: Int) : AlbumsAction()
}
