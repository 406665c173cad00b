/*
 * Answers the list controller's page requests from the MediaStore Files table. loadPage reads one
 * row more than asked, keeps that extra row only as a sign that more follow, filters the page and
 * reports it on the main thread. The static query also serves AlbumsLoader, which groups rows by
 * their bucket id and name. The current album is read at every request, so a reload from offset 0
 * after a switch lists the new album.
 */
package galleryui

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.vk.lists.ListController
import com.vk.mediastore.MediaStoreEntry
import com.vk.mediastore.system.AlbumEntry
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

/**
 * Loads the current album's media from the device's MediaStore, newest first, one page at a time
 * on the IO thread, and hands each page (after the filter) to its listener on the main thread.
 * The media type is 222 for photos, 333 for videos and any other value for both.
 */
class MediaLoader(
    private val context: Context,
    private val disposables: CompositeDisposable,
    private val filter: (List<MediaStoreEntry>) -> List<MediaStoreEntry>,
    private val mediaType: Int,
    private val listener: Listener,
    private val currentAlbum: () -> AlbumEntry?
) : ListController.Provider {

    interface Listener {
        fun onLoadingStarted()

        fun onLoaded(items: List<MediaStoreEntry>, isClearedListAndStartedFromBegin: Boolean, isEnd: Boolean)
    }

    override fun loadPage(offset: Int, count: Int, done: (isEnd: Boolean) -> Unit) {
        // Offset 0 marks a fresh list. Only then is the start of loading signalled, and the page
        // tells the listener to replace the list rather than append to it.
        val fromStart = offset == 0
        // The all-media album maps to a null bucket, which drops the bucket condition from the
        // query.
        val bucketId = currentAlbum()?.id?.takeIf { it != AlbumEntry.ALL_ID }
        if (fromStart) {
            listener.onLoadingStarted()
        }
        disposables.add(
            Single.fromCallable {
                // Asking for count + 1 rows shows whether another page exists. With a count of 30,
                // 31 rows mean more remain, and 30 or fewer mean this is the end.
                val rows = query(context.contentResolver, mediaType, bucketId, offset, count + 1)
                // The filter runs after the end check, so a page may hold fewer than count entries
                // without ending the list.
                Pair(filter(rows.take(count).map { it.entry }), rows.size <= count)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (page, isEnd) ->
                    listener.onLoaded(page, fromStart, isEnd)
                    done(isEnd)
                }, {
                    // Any failure is reported as an empty last page, which stops further paging.
                    listener.onLoaded(emptyList(), fromStart, true)
                    done(true)
                })
        )
    }

    /**
     * The bucket id and name travel beside the entry so that rows can be grouped into albums.
     */
    class Row(val entry: MediaStoreEntry, val bucketId: Long, val bucketName: String)

    companion object {
        private const val TYPE_IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
        private const val TYPE_VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO

        val filesUri: Uri = MediaStore.Files.getContentUri("external")

        /**
         * Reads up to [limit] rows from [offset] of the given bucket (every bucket when null).
         */
        fun query(resolver: ContentResolver, mediaType: Int, bucketId: Long?, offset: Int, limit: Int): List<Row> {
            val types = when (mediaType) {
                222 -> listOf(TYPE_IMAGE)
                333 -> listOf(TYPE_VIDEO)
                else -> listOf(TYPE_IMAGE, TYPE_VIDEO)
            }
            // Each type becomes a ? placeholder with its value in the arguments, giving IN (?,?)
            // when both photos and videos are listed.
            val selection = StringBuilder("${MediaStore.Files.FileColumns.MEDIA_TYPE} IN (${types.joinToString(",") { "?" }})")
            val args = types.map { it.toString() }.toMutableList()
            if (bucketId != null) {
                selection.append(" AND ${MediaStore.MediaColumns.BUCKET_ID} = ?")
                args.add(bucketId.toString())
            }
            // Rows come newest first by date added. A null cursor from the resolver yields no
            // rows.
            val cursor = resolver.query(
                filesUri, null, selection.toString(), args.toTypedArray(),
                "${MediaStore.MediaColumns.DATE_ADDED} DESC"
            ) ?: return emptyList()
            val rows = ArrayList<Row>()
            cursor.use {
                // An offset past the last row ends the read with an empty list.
                if (!it.moveToPosition(offset)) {
                    return rows
                }
                // Rows that readRow rejects do not count toward the limit, so the cursor may move
                // past more than limit rows.
                do {
                    readRow(it)?.let(rows::add)
                } while (rows.size < limit && it.moveToNext())
            }
            return rows
        }

        private fun readRow(cursor: Cursor): Row? {
            // A row whose DATA column is missing gives null and is skipped by query.
            val data = cursor.string(MediaStore.MediaColumns.DATA) ?: return null
            // The 64-bit row id is narrowed to Int for the entry.
            val id = cursor.long(MediaStore.MediaColumns._ID).toInt()
            val path = Uri.fromFile(File(data))
            // DATE_ADDED is in seconds, scaled here to milliseconds.
            val dateTaken = cursor.long(MediaStore.MediaColumns.DATE_ADDED) * 1000
            val width = cursor.long(MediaStore.MediaColumns.WIDTH).toInt()
            val height = cursor.long(MediaStore.MediaColumns.HEIGHT).toInt()
            // Any media type other than video is built as an image.
            val entry = if (cursor.long(MediaStore.Files.FileColumns.MEDIA_TYPE).toInt() == TYPE_VIDEO) {
                MediaStoreEntry.createVideo(
                    id, path, cursor.long(MediaStore.MediaColumns.DURATION), dateTaken, width, height,
                    cursor.long(MediaStore.MediaColumns.DATE_MODIFIED)
                )
            } else {
                MediaStoreEntry.createImage(id, path, cursor.long(MediaStore.MediaColumns.ORIENTATION).toInt(), dateTaken, width, height)
            }
            return Row(entry, cursor.long(MediaStore.MediaColumns.BUCKET_ID), cursor.string(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME) ?: "")
        }

        private fun Cursor.long(column: String): Long {
            val index = getColumnIndex(column)
            // A missing column and an SQL null both read as 0, so an absent width, height or
            // duration becomes 0.
            return if (index < 0 || isNull(index)) 0L else getLong(index)
        }

        private fun Cursor.string(column: String): String? {
            val index = getColumnIndex(column)
            return if (index < 0) null else getString(index)
        }
    }
}
