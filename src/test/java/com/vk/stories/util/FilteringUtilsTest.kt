/*
 * Checks FilteringUtils.filterItems against real temp files: entries whose file does not exist are
 * dropped, albums left empty are removed, and a kept album's count follows its remaining entries.
 */
package com.vk.stories.util

import android.net.Uri
import com.vk.mediastore.MediaStoreEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import xsna.MediaAlbum
import java.io.File
import java.util.concurrent.Executors

/**
 * The gallery's media filter: entries whose file is gone are dropped, albums left empty go, the
 * kept albums are recounted; it refuses to run on the main thread.
 */
@RunWith(RobolectricTestRunner::class)
class FilteringUtilsTest {

    @Test
    fun dropsMissingFilesAndEmptyAlbums() {
        val photo = File.createTempFile("photo", ".jpg")
        val video = File.createTempFile("video", ".mp4")
        val kept = MediaAlbum(listOf(
            MediaStoreEntry.createImage(1, Uri.fromFile(photo), 0, 0L, 10, 10),
            MediaStoreEntry.createImage(2, Uri.fromFile(File(photo.path + ".gone")), 0, 0L, 10, 10),
            MediaStoreEntry.createVideo(3, Uri.fromFile(video), 1000L, 0L, 10, 10, 0L)
        ))
        val gone = MediaAlbum(listOf(MediaStoreEntry.createImage(4, Uri.fromFile(File("/nope.jpg")), 0, 0L, 1, 1)))

        // The filter runs on a single-thread executor because it throws IllegalStateException on
        // the main thread. Entry 2 points at a path never created, and album gone holds only a
        // missing file, so one album with entries 1 and 3 and a count of 2 remains.
        val albums = Executors.newSingleThreadExecutor().submit<ArrayList<MediaAlbum>> {
            FilteringUtils.filterItems(listOf(kept, gone), FilteringUtils.MediaFilteringStrategy.ANY_VIDEO, false)
        }.get()

        assertEquals(1, albums.size)
        assertEquals(listOf(1, 3), albums[0].entries.map { it.id })
        assertEquals(2, albums[0].count)

        val onMain = runCatching { FilteringUtils.filterMediaEntries(kept.entries) }
        assertTrue(onMain.exceptionOrNull() is IllegalStateException)
    }
}
