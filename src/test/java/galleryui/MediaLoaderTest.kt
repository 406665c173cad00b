/*
 * Runs the gallery loaders against an in-memory SQLite table behind a content provider registered
 * under the "media" authority. Rows go in through the content resolver at MediaLoader.filesUri,
 * and AlbumsLoader and MediaLoader query them back. loadAlbums waits for the album callback. Pages
 * come through a ListController driving MediaLoader, and a Pages listener records each page's ids
 * and flags. Results arrive asynchronously, so each step waits before the next load is asked for.
 */
package galleryui

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.lists.ListController
import com.vk.mediastore.MediaStoreEntry
import com.vk.mediastore.system.AlbumEntry
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The gallery's albums and pages come from the device's MediaStore rows.
 */
@RunWith(RobolectricTestRunner::class)
class MediaLoaderTest {

    /** The device's media store: the rows the test inserts, answered by SQL. */
    class DeviceMedia : ContentProvider() {
        private lateinit var db: SQLiteDatabase

        override fun onCreate(): Boolean {
            // A null path gives a memory-backed database, so each test starts from an empty table.
            db = SQLiteDatabase.create(null)
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, media_type INTEGER, date_added INTEGER, width INTEGER, height INTEGER, duration INTEGER, bucket_id INTEGER, bucket_display_name TEXT)")
            return true
        }

        /**
         * The uri is ignored, so every query, whatever its uri, runs as SQL against the one files
         * table.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
            db.query("files", projection, selection, selectionArgs, null, null, sortOrder)

        override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, db.insert("files", null, values).toString())

        override fun getType(uri: Uri): String? = null

        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    private val context = RuntimeEnvironment.getApplication()
    private val disposables = CompositeDisposable()

    @Before
    fun setUp() {
        // MediaStore's content uris use the "media" authority, so the loaders' queries reach this
        // provider.
        Robolectric.setupContentProvider(DeviceMedia::class.java, "media")
    }

    @After
    fun tearDown() = disposables.dispose()

    /**
     * Every row gets the same 40x30 size and a 5000 duration. Only id, media type, date and folder
     * vary, and _data is built as /sdcard/folder/id.
     */
    private fun insert(id: Int, type: Int, added: Long, bucket: Long, folder: String) {
        context.contentResolver.insert(MediaLoader.filesUri, ContentValues().apply {
            put("_id", id)
            put("_data", "/sdcard/$folder/$id")
            put("media_type", type)
            put("date_added", added)
            put("width", 40)
            put("height", 30)
            put("duration", 5000)
            put("bucket_id", bucket)
            put("bucket_display_name", folder)
        })
    }

    /**
     * Blocks in waitFor until the AlbumsLoader callback has set the list.
     */
    private fun loadAlbums(mediaType: Int): List<AlbumEntry> {
        var albums: List<AlbumEntry>? = null
        AlbumsLoader(context, disposables, mediaType) { albums = it }.load()
        waitFor { albums != null }
        return albums!!
    }

    /**
     * Keeps each page as its item ids plus the cleared-list and end flags, in arrival order.
     */
    private class Pages : MediaLoader.Listener {
        val pages = ArrayList<Triple<List<Int>, Boolean, Boolean>>()

        override fun onLoadingStarted() = Unit

        override fun onLoaded(items: List<MediaStoreEntry>, isClearedListAndStartedFromBegin: Boolean, isEnd: Boolean) {
            pages.add(Triple(items.map { it.id }, isClearedListAndStartedFromBegin, isEnd))
        }
    }

    @Test
    fun albumsGroupTheFoldersAfterAllMedia() {
        insert(1, 1, 100, 7, "Camera")
        insert(2, 3, 300, 7, "Camera")
        insert(3, 1, 200, 9, "Screenshots")
        insert(4, 0, 400, 9, "Screenshots")

        val albums = loadAlbums(111)

        // The all-media entry comes first, then the folders by bucket id, 7 then 9.
        assertEquals(listOf(AlbumEntry.ALL_ID, 7L, 9L), albums.map { it.id })
        assertEquals(listOf("Camera", "Screenshots"), albums.drop(1).map { it.name })
        // Row 4, with media_type 0, is absent. The others come newest first by date_added: 300,
        // 200 and 100 give ids 2, 3 and 1.
        assertEquals(listOf(2, 3, 1), albums[0].items.map { it.id })
        assertTrue(albums[0].items[0].isVideo)
        // Row 2 has media_type 3 and a 5000 duration, and the test expects a video of 5 seconds.
        assertEquals(5, albums[0].items[0].durationSeconds)
        // With 333 as the media type, only the Camera folder follows the all-media entry.
        assertEquals(listOf(7L), loadAlbums(333).drop(1).map { it.id })
    }

    @Test
    fun pagesOfTheChosenAlbumComeNewestFirstUntilTheEnd() {
        (1..5).forEach { insert(it, 1, it * 10L, 7, "Camera") }
        insert(6, 1, 1000, 9, "Screenshots")
        val album = loadAlbums(222).first { it.id == 7L }
        val pages = Pages()
        // { it } is an identity mapping, and the last lambda returns the chosen album. A page size
        // of 2 splits the five Camera items into pages of 2, 2 and 1.
        val controller = ListController.builder(MediaLoader(context, disposables, { it }, 222, pages) { album })
            .setPageSize(2).build()

        controller.reload()
        waitFor { pages.pages.size == 1 }
        controller.loadNext()
        waitFor { pages.pages.size == 2 }
        controller.loadNext()
        waitFor { pages.pages.size == 3 }

        // Only the first page is flagged as clearing the list, and only the third, holding the
        // last item, as the end.
        assertEquals(
            listOf(Triple(listOf(5, 4), true, false), Triple(listOf(3, 2), false, false), Triple(listOf(1), false, true)),
            pages.pages
        )
    }
}
