/*
 * Runs PhotoVideoAttachActivity's gallery over the fake provider. The provider holds two Camera
 * items in bucket 7 (image 1 added 100, video 2 added 300) and one Screenshots image in bucket 9
 * (id 3 added 200); the _data paths are plain strings with no files behind them. The tests check
 * that picking and leaving answers the picked entries in tap order, that choosing an album in the
 * header spinner filters the grid, and that without permissions a prompt shows until access is
 * granted.
 */
package com.vk.attachpicker

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.vk.attachpicker.adapter.PhotoSmallAdapter
import com.vk.attachpicker.widget.GalleryRecyclerView
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.im.R
import com.vk.mediastore.MediaStoreEntry
import galleryui.GalleryParams
import galleryui.MediaLoader
import galleryui.MediaLoaderTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Pick from the gallery: the attach activity's GalleryFragment lists the device's media by
 * album, a tap picks, and leaving answers the picked media.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoVideoAttachActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(MediaLoaderTest.DeviceMedia::class.java, "media")
        insert(1, 1, 100, 7, "Camera")
        insert(2, 3, 300, 7, "Camera")
        insert(3, 1, 200, 9, "Screenshots")
    }

    private fun insert(id: Int, type: Int, added: Long, bucket: Long, folder: String) {
        app.contentResolver.insert(MediaLoader.filesUri, ContentValues().apply {
            put("_id", id)
            put("_data", "/sdcard/$folder/$id")
            put("media_type", type)
            put("date_added", added)
            put("bucket_id", bucket)
            put("bucket_display_name", folder)
        })
    }

    /**
     * Grants all three read permissions. Tests that call this before open() see the list at once;
     * the permission test calls it only after the prompt is used.
     */
    private fun grant() = shadowOf(app).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO
    )

    /**
     * Opens with default GalleryParams and returns the controller after setup.
     */
    private fun open(params: GalleryParams = GalleryParams()) =
        Robolectric.buildActivity(PhotoVideoAttachActivity::class.java, PhotoVideoAttachActivity.intent(app, params)).setup()

    private fun PhotoVideoAttachActivity.grid(): RecyclerView {
        layOut(findViewById(R.id.gallery_content))
        return findViewById<GalleryRecyclerView>(R.id.gallery_recycler).getRecyclerView()
    }

    private fun RecyclerView.shownIds() = (adapter as PhotoSmallAdapter).getItems().map { it.id }

    @Test
    fun picksFromTheDeviceGalleryAndAnswersThePickedMedia() {
        grant()
        val activity = open().get()
        val grid = activity.grid()
        waitFor { grid.shownIds().isNotEmpty() }
        // All three rows are listed, newest first: 2 (300), 3 (200), 1 (100).
        assertEquals(listOf(2, 3, 1), grid.shownIds())

        layOut(activity.findViewById(R.id.gallery_content))
        // Position 1 is id 3 and then position 0 is id 2, so the expected [3, 2] follows tap
        // order, not grid order.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Leaving by finish() is what sets the RESULT_OK answer.
        activity.finish()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val picked = shadowOf(activity).resultIntent.getParcelableArrayListExtra<MediaStoreEntry>(PhotoVideoAttachActivity.EXTRA_MEDIA)!!
        assertEquals(listOf(3, 2), picked.map { it.id })
        // picked[1] is id 2, the row inserted with media_type 3.
        assertTrue(picked[1].isVideo)
    }

    @Test
    fun anAlbumChosenInTheHeaderShowsOnlyItsMedia() {
        grant()
        val activity = open().get()
        val grid = activity.grid()
        waitFor { grid.shownIds().size == 3 }
        // The activity's only fragment is the gallery.
        val gallery = activity.supportFragmentManager.fragments.single() as com.vk.attachpicker.fragment.gallery.GalleryFragment
        // The header view's first child is the album spinner.
        val selector = (gallery.createGalleryView(activity).getChildAt(0) as Spinner)
        assertEquals(3, selector.adapter.count)

        // Entry 2 is the one that leaves only id 3, the Screenshots image.
        selector.setSelection(2)
        waitFor { grid.shownIds() == listOf(3) }
        assertEquals(listOf(3), grid.shownIds())
    }

    @Test
    fun withoutTheStoragePermissionNothingIsListedUntilAccessIsGranted() {
        val activity = open().get()
        val grid = activity.grid()
        val prompt = activity.findViewById<android.widget.FrameLayout>(R.id.permissions_container)
                // Without permissions, the grid is empty and the prompt is visible.
                assertTrue(grid.shownIds().isEmpty())
        assertEquals(android.view.View.VISIBLE, prompt.visibility)

        // The prompt's first child asks for the permissions, which Robolectric records instead of
        // showing a dialog.
        prompt.getChildAt(0).performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        grant()
        // An IntArray of zeros reports PERMISSION_GRANTED (0) for every requested permission.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        waitFor { grid.shownIds().size == 3 }

        assertEquals(listOf(2, 3, 1), grid.shownIds())
        // After the grant, the prompt is hidden.
        assertEquals(android.view.View.GONE, prompt.visibility)
    }
}
