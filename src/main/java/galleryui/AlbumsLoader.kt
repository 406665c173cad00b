package galleryui

import android.content.Context
import com.vk.mediastore.system.AlbumEntry
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Reads the device's media folders from the MediaStore on the IO thread: first the album of all
 * media, then one album per folder in the order of their newest item.
 */
class AlbumsLoader(
    private val context: Context,
    private val disposables: CompositeDisposable,
    private val mediaType: Int,
    private val onLoaded: (List<AlbumEntry>) -> Unit
) {
    fun load() {
        disposables.add(
            Single.fromCallable { readAlbums() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onLoaded(it) }, { onLoaded(emptyList()) })
        )
    }

    private fun readAlbums(): List<AlbumEntry> {
        val rows = MediaLoader.query(context.contentResolver, mediaType, null, 0, Int.MAX_VALUE)
        val all = AlbumEntry(AlbumEntry.ALL_ID, context.getString(com.vk.im.R.string.gallery_all_media), rows.map { it.entry })
        val folders = rows.groupBy { it.bucketId }.map { (id, folder) ->
            AlbumEntry(id, folder.first().bucketName, folder.map { it.entry })
        }
        return listOf(all) + folders
    }
}
