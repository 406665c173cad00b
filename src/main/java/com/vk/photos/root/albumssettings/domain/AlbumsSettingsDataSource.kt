package com.vk.photos.root.albumssettings.domain

import com.vk.dto.common.id.UserId
import com.vk.lists.ListPaginator
import com.vk.photos.root.photoflow.domain.AlbumsRepository
import common.NetworkInteractor
import io.reactivex.Observable
import java.io.IOException

/**
 * Loads the owner's albums with their hidden flags for the albums settings in one page
 * (photos.getAlbums answers them all) and hands them on, or the failure; [onEditMode] tells
 * whether they are the signed-in user's own, whose visibility can be changed.
 */
class AlbumsSettingsDataSource(
    private val ownerId: UserId,
    private val repository: AlbumsRepository,
    private val network: NetworkInteractor,
    private val onEditMode: (Boolean) -> Unit,
    private val onLoaded: (List<SettingsAlbum>, Boolean) -> Unit,
    private val onFailed: (Throwable, Boolean) -> Unit,
) : ListPaginator.PagedDataProvider<List<SettingsAlbum>> {

    override fun reload(helper: ListPaginator, pullToRefresh: Boolean): Observable<List<SettingsAlbum>> = loadPage(0, helper)

    override fun loadPage(paginatedOffset: Int, following: ListPaginator): Observable<List<SettingsAlbum>> = when {
        !network.isConnected() -> Observable.error(IOException("No network"))
        paginatedOffset == 0 -> repository.getSettingsAlbums(ownerId)
        else -> Observable.just(emptyList())
    }

    override fun onNewData(obsListWall: Observable<List<SettingsAlbum>>, isReload: Boolean, helper: ListPaginator) {
        obsListWall.subscribe(
            { albums ->
                helper.setNextFrom(null)
                onEditMode(repository.isCurrentUser(ownerId))
                onLoaded(albums, false)
            },
            { error -> onFailed(error, false) }
        )
    }
}
