/*
 * Runs the media picker over fake device media and checks what it returns. setUp registers
 * MediaLoaderTest.DeviceMedia under the "media" authority and inserts three rows backed by real
 * files in the cache: ids 1 and 3 with media_type 1, and id 2 with type 3. The first test opens
 * the classified form through ClipsScreenRule, follows its photo button into MediaPickerActivity,
 * picks an image and feeds the result back. It then checks that the submitted post carries the
 * uploaded photo's id. The second test opens the picker with a limit of 1 and checks that
 * confirming two picks is refused.
 */
package com.vk.attachpicker

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.vk.attachpicker.adapter.PhotoSmallAdapter
import com.vk.attachpicker.widget.GalleryRecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.market.classifieds.submitpost.SubmitClassifiedFragment
import galleryui.GalleryParams
import galleryui.MediaLoader
import galleryui.MediaLoaderTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The media picker (MediaPickerFragment in MediaPickerActivity), as the classified form opens it
 * for its photos: it lists the device's images, and the picked one goes back to the form.
 */
@RunWith(RobolectricTestRunner::class)
class MediaPickerActivityTest {
    @get:Rule
    val rule = ClipsScreenRule("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""", signedIn = 1)

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Registered under "media", so queries on MediaLoader.filesUri reach this fake provider.
        Robolectric.setupContentProvider(MediaLoaderTest.DeviceMedia::class.java, "media")
        // date_added values 100, 300 and 200 set the order the grid sorts by.
        insert(1, 1, 100)
        insert(2, 3, 300)
        insert(3, 1, 200)
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO
        )
    }

    private fun photo(id: Int) = File(app.cacheDir, "$id.jpg")

    private fun insert(id: Int, type: Int, added: Long) {
        // Writes bytes 0..63 so that the path stored in _data points at an existing file.
        photo(id).writeBytes(ByteArray(64) { it.toByte() })
        app.contentResolver.insert(MediaLoader.filesUri, ContentValues().apply {
            put("_id", id)
            put("_data", photo(id).path)
            put("media_type", type)
            put("date_added", added)
            put("bucket_id", 7L)
            put("bucket_display_name", "Camera")
        })
    }

    /**
     * Lays the gallery out first so the recycler has a size and binds its items.
     */
    private fun Activity.grid(): RecyclerView {
        layOut(findViewById<View>(R.id.gallery_content))
        return findViewById<GalleryRecyclerView>(R.id.gallery_recycler).getRecyclerView()
    }

    /**
     * Item ids in adapter order.
     */
    private fun RecyclerView.shownIds() = (adapter as PhotoSmallAdapter).getItems().map { it.id }

    @Test
    fun thePickedImageGoesBackToTheForm() {
        val form = rule.open<SubmitClassifiedFragment>(
            SubmitClassifiedFragment.Builder(true, UserId(1), SubmitClassifiedFragment.PostingSource.WALL, false).createIntent(app)
        )
        form.requireView().findViewById<EditText>(R.id.fragment_submit_classified_post_title).setText("Red bike")
        form.requireView().findViewById<EditText>(R.id.fragment_market_submit_price_edit).setText("15000")
        form.requireView().findViewById<EditText>(R.id.fragment_market_submit_post_desc_edit).setText("21 gears")
        form.requireView().findViewById<View>(R.id.fragment_market_submit_post_photo_btn).performClick()
        val asked = shadowOf(rule.activity).nextStartedActivityForResult.intent
        assertEquals(MediaPickerActivity::class.java.name, asked.component!!.className)

        val picker = Robolectric.buildActivity(MediaPickerActivity::class.java, asked).setup().get()
        val grid = picker.grid()
        waitFor { grid.shownIds().isNotEmpty() }
        // Only the two type-1 rows are listed, newest first: id 3 (added 200) before id 1 (added
        // 100); the type-3 row is left out.
        assertEquals(listOf(3, 1), grid.shownIds())
        // The counter stays hidden until something is picked.
        assertEquals(View.GONE, picker.findViewById<View>(R.id.counter).visibility)
        // Lays out again so view holders exist for the loaded items before they are clicked.
        layOut(picker.findViewById<View>(R.id.gallery_content))
        // Position 1 is id 1.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The counter acts as the confirm button and finishes the picker with the pick.
        picker.findViewById<View>(R.id.counter).performClick()
        waitFor { picker.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // Hands the picker's result to the form's activity, as the system would after the picker
        // closes.
        shadowOf(rule.activity).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        val submit = form.requireView().findViewById<View>(R.id.fragment_market_submit_post_create_btn)
        // Waits until the form enables submit after the title, price, description and returned
        // photo are in place.
        rule.settle { submit.isEnabled }
        submit.performClick()
        rule.settle { rule.server.store().all("classified_posts").isNotEmpty() }
        val sent = rule.server.store().all("classified_posts").single()
        // the picked image was uploaded and its saved id is sent
        assertEquals(rule.server.store().all("photos").single().getLong("id").toString(), sent.getJSONArray("photos").getString(0))
    }

    @Test
    fun moreThanTheLimitIsRefusedAndThePickerStaysOpen() {
        val intent = MediaPickerActivity.intent(app, GalleryParams(mediaType = 222, limit = 1))
        val picker = Robolectric.buildActivity(MediaPickerActivity::class.java, intent).setup().get()
        val grid = picker.grid()
        // With these params, two of the three rows are listed.
        waitFor { grid.shownIds().size == 2 }
        layOut(picker.findViewById<View>(R.id.gallery_content))
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // Confirms with two items picked against a limit of one.
        picker.findViewById<View>(R.id.counter).performClick()

        assertEquals(app.getString(R.string.media_picker_limit, 1), ShadowToast.getTextOfLatestToast())
        assertFalse(picker.isFinishing)
        // No result is set, so the code stays at the default RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).resultCode)
    }
}
