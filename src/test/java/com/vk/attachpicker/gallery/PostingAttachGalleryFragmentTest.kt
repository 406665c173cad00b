/*
 * Exercises the posting gallery fragment under Robolectric, hosted in HostActivity, against a
 * media content provider that insert fills with image rows. Opening builds the host from an
 * intent, and the grid shows photo ids newest first by date_added. Choosing a folder in the
 * spinner narrows the grid to that folder. Tapped cells form the selection, and clicking the
 * counter finishes the host with the picked file URIs. With no media, the error view shows and the
 * counter cancels. grid() lays the content out before returning the RecyclerView so that tap finds
 * bound cells, while shownIds reads the adapter's entries.
 */
package com.vk.attachpicker.gallery

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import com.vk.attachpicker.MediaSelection
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import com.vk.mediastore.system.AlbumEntry
import gallerycore.MediaGridAdapter
import galleryui.MediaLoader
import galleryui.MediaLoaderTest
import host.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The posting attach gallery in its host, opened for a result as a posting screen would open it:
 * it lists the device's photos folder by folder, and the picked ones go back to the host's opener.
 */
@RunWith(RobolectricTestRunner::class)
class PostingAttachGalleryFragmentTest {
    /**
     * The rule is given a one-user JSON seed and signedIn = 1; its companion's layOut and waitFor
     * are used below to size views and to wait on a condition.
     */
    @get:Rule
    val rule = ClipsScreenRule("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""", signedIn = 1)

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Registers MediaLoaderTest.DeviceMedia for the "media" authority, which is where insert
        // writes its rows through MediaLoader.filesUri and where the gallery reads them.
        Robolectric.setupContentProvider(MediaLoaderTest.DeviceMedia::class.java, "media")
        // Both the older storage permission and the image and video ones are granted, so the
        // gallery has access whichever set the runtime SDK level checks.
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO
        )
    }

    /**
     * The same path serves as the row's _data column and as the URI expected in the result, so the
     * two stay in step.
     */
    private fun photo(id: Int) = File(app.cacheDir, "$id.jpg")

    /**
     * In the MediaStore columns, media_type 1 marks an image, date_added sets the grid order, and
     * bucket_id with bucket_display_name group the rows into folders.
     */
    private fun insert(id: Int, added: Long, bucket: Long, folder: String) {
        // The file gets real bytes before its row points at it.
        photo(id).writeBytes(ByteArray(64) { it.toByte() })
        app.contentResolver.insert(MediaLoader.filesUri, ContentValues().apply {
            put("_id", id)
            put("_data", photo(id).path)
            put("media_type", 1)
            put("date_added", added)
            put("bucket_id", bucket)
            put("bucket_display_name", folder)
        })
    }

    private fun open(): Activity {
        val intent = HostActivity.intent(app, PostingAttachGalleryFragment::class.java, Bundle())
        // setup() takes the host through create, start and resume, so the fragment's views exist
        // when this returns.
        return Robolectric.buildActivity(HostActivity::class.java, intent).setup().get()
    }

    private fun Activity.grid(): RecyclerView {
        // A RecyclerView binds no view holders until it has been laid out, so without this step
        // tap would find null for every position.
        layOut(findViewById<View>(R.id.gallery_content))
        return findViewById<RecyclerPaginatedView>(R.id.posting_gallery_recycler_paginated_view).recyclerView
    }

    /**
     * Reads the adapter's entries rather than bound views, so it works before layout and counts
     * photos only, not the leading camera row.
     */
    private fun Activity.shownIds() =
        (findViewById<RecyclerPaginatedView>(R.id.posting_gallery_recycler_paginated_view).adapter as MediaGridAdapter).entries.map { it.id }

    /**
     * Sends a DOWN and then an UP at the centre of the cell, 50 ms apart, which the grid reads as
     * a tap; the !! fails at once if the position has no bound cell.
     */
    private fun RecyclerView.tap(position: Int) {
        val cell = findViewHolderForAdapterPosition(position)!!.itemView
        val x = cell.left + cell.width / 2f
        val y = cell.top + cell.height / 2f
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun listsTheFoldersAndHandsThePickedPhotosToTheHost() {
        // Ids 1 and 3 go in Camera (bucket 7) at times 100 and 200; id 2 goes in Screenshots
        // (bucket 8) at 300.
        insert(1, 100, 7, "Camera")
        insert(2, 300, 8, "Screenshots")
        insert(3, 200, 7, "Camera")
        val gallery = open()
        var grid = gallery.grid()
        waitFor { gallery.shownIds().isNotEmpty() }
        // Newest first: 300, 200 and 100 give ids 2, 3, 1.
        assertEquals(listOf(2, 3, 1), gallery.shownIds())

        val spinner = gallery.findViewById<AppCompatSpinner>(R.id.posting_gallery_folder_spinner)
        assertEquals(View.VISIBLE, spinner.visibility)
        // The first entry covers all media. Screenshots, whose photo is newest at 300, comes
        // before Camera at 200.
        assertEquals(listOf("All media", "Screenshots", "Camera"), (0 until 3).map { (spinner.adapter.getItem(it) as AlbumEntry).name })
        // Index 2 is Camera. After a new layout the grid holds only ids 3 and 1, in date order 200
        // then 100.
        spinner.setSelection(2)
        layOut(gallery.findViewById<View>(R.id.gallery_content))
        waitFor { gallery.shownIds() == listOf(3, 1) }
        // Calling grid again lays out the new list, so the taps below find cells for it.
        grid = gallery.grid()

        // The camera row heads the grid: the photos stand from position 1 on.
        grid.tap(2)
        // Position 2 is id 1 and position 1 is id 3, so id 1 is picked first.
        grid.tap(1)
        val counter = gallery.findViewById<View>(R.id.posting_gallery_counter_view)
        // Two taps give a count of 2.
        assertEquals("2", counter.findViewById<TextView>(R.id.attach_counter_count_text_view).text.toString())
        // With a selection, the counter click ends the host with RESULT_OK.
        counter.performClick()

        assertEquals(true, gallery.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).resultCode)
        // The URIs sit in a bundle under RESULT_ATTACHMENTS, listed under RESULT_FILES.
        val files = shadowOf(gallery).resultIntent.getBundleExtra(MediaSelection.RESULT_ATTACHMENTS)!!
            .getParcelableArrayList<Uri>(MediaSelection.RESULT_FILES)
        // The order follows the taps (id 1, then id 3), not the grid's order.
        assertEquals(listOf(Uri.fromFile(photo(1)), Uri.fromFile(photo(3))), files)
    }

    @Test
    fun anEmptyGalleryShowsItsEmptyTextAndItsCounterCancels() {
        // No rows were inserted, so the loader finds nothing.
        val gallery = open()
        waitFor { gallery.findViewById<View>(R.id.posting_gallery_error_view).visibility == View.VISIBLE }
        // When empty, both the grid's container and the folder spinner are hidden.
        assertEquals(View.GONE, gallery.findViewById<View>(R.id.posting_gallery_content_container).visibility)
        assertEquals(View.GONE, gallery.findViewById<View>(R.id.posting_gallery_folder_spinner).visibility)
        val counter = gallery.findViewById<View>(R.id.posting_gallery_counter_view)
        // With nothing picked, the counter shows the cancel title, and clicking it ends the host
        // with RESULT_CANCELED.
        assertEquals(app.getString(R.string.picker_cancel), counter.findViewById<TextView>(R.id.attach_counter_title_text_view).text.toString())

        counter.performClick()

        assertEquals(true, gallery.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).resultCode)
    }
}
