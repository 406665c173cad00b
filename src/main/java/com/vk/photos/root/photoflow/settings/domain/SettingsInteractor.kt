package com.vk.photos.root.photoflow.settings.domain

import com.vk.dto.common.id.UserId
import com.vk.dto.photo.PhotoAlbum
import com.vk.lists.ListPaginator
import com.vk.photos.root.photoflow.domain.AlbumsRepository
import com.vk.photos.root.photoflow.settings.presentation.adapter.SettingsAdapterItem
import io.reactivex.Observable

/**
 * Loads the user's albums for the photo flow's settings in one page (photos.getAlbums answers them
 * all) and hands them on as rows, or the failure with a retry.
 */
class SettingsInteractor(
    private val userId: UserId,
    private val albumsRepository: AlbumsRepository,
    private val onData: (List<SettingsAdapterItem>, Boolean) -> Unit,
    private val onError: (Throwable, () -> Unit) -> Unit
) : ListPaginator.PagedDataProvider<List<PhotoAlbum>> {

    override fun reload(helper: ListPaginator, pullToRefresh: Boolean): Observable<List<PhotoAlbum>> = loadPage(0, helper)

    override fun loadPage(paginatedOffset: Int, following: ListPaginator): Observable<List<PhotoAlbum>> =
        if (paginatedOffset == 0) albumsRepository.getAlbums(userId) else Observable.just(emptyList())

    override fun onNewData(obsListWall: Observable<List<PhotoAlbum>>, isReload: Boolean, helper: ListPaginator) {
        obsListWall.subscribe(
            { albums ->
                helper.setNextFrom(null)
                onData(albums.map { SettingsAdapterItem.Album(it) }, false)
            },
            { error -> onError(error) { helper.reload() } }
        )
    }
}
