/*
 * Opens the upload bottom sheet for owner -5 against a local ApiServer seeded with user 1 and
 * group 5. Each test clicks a row of the sheet's list and then polls the server store. Adding by
 * link saves the link as the video's player. Recording returns the clip through an activity
 * result, after which a video titled by the file name is saved and its bytes are uploaded.
 */
package com.vk.catalog2.video

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.core.dialogs.bottomsheet.BottomSheet
import org.json.JSONObject
import java.io.ByteArrayInputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import stubs.ApiServer

@RunWith(RobolectricTestRunner::class)
class VideoCatalogUploadBottomSheetTest {
    private lateinit var server: ApiServer
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        // Passes user 1's token from the server store to ApiRequest, so the sheet's requests are
        // made as that user.
        server = ApiServer.start("""{"users":[{"id":1,"first_name":"Ann","login":"ann","password":"pw"}],"groups":[{"id":5,"name":"Cats"}]}""")
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(1)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.close()
    }

    /**
     * Idling the main looper commits the fragment transaction. The list is then found in the
     * dialog's decor view and laid out at 1000x1000 so its rows exist as children; measure specs
     * of 0 mean unspecified with no size.
     */
    private fun showSheet(): RecyclerView {
        VideoCatalogUploadBottomSheet.show(activity, -5)
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("video_catalog_upload") as BottomSheet
        val list = findList(sheet.dialog!!.window!!.decorView)!!
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        return list
    }

    /**
     * Waits up to 5 s for a stored video, sleeping 20 ms and idling the main looper between
     * checks, because saving ends only after the click returns. On timeout it returns the list as
     * it is, empty, and the caller's asserts fail.
     */
    private fun videos(): List<JSONObject> {
        val until = System.currentTimeMillis() + 5000
        while (server.store().all("videos").isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return server.store().all("videos")
    }

    @Test
    fun aVideoIsAddedToTheGroupByItsLink() {
        val list = showSheet()
        assertEquals(listOf("Record a video", "Choose from gallery", "Add by link"),
            (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })

        list.getChildAt(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (findEdit(dialog.window!!.decorView))!!.setText("https://example.com/cat.mp4")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val saved = videos()
        assertEquals(1, saved.size)
        assertEquals("https://example.com/cat.mp4", saved[0].getString("player"))
        assertEquals(-5L, saved[0].getLong("owner_id"))
    }

    @Test
    fun aRecordedVideoIsUploadedToTheGroup() {
        val list = showSheet()

        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertNotNull(started)
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started.intent.action)
        val clip = Uri.parse("content://media/video/clip.mp4")
        // The content resolver serves 1024 bytes for the clip's URI; the size wait below expects
        // exactly that many.
        shadowOf(activity.contentResolver).registerInputStream(clip, ByteArrayInputStream(ByteArray(1024) { 1 }))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(clip))
        shadowOf(Looper.getMainLooper()).idle()

        val saved = videos()
        assertEquals("clip.mp4", saved.single().getString("title"))
        assertEquals(-5L, saved.single().getLong("owner_id"))
        // the recorded file itself goes to the upload address that video.save handed out
        val until = System.currentTimeMillis() + 5000
        while (server.store().all("videos").single().optLong("size") < 1024 && System.currentTimeMillis() < until) Thread.sleep(20)
        assertTrue(server.store().all("videos").single().optLong("size") >= 1024)
        // No Tracker fragment may remain on the activity once the upload is done.
        assertEquals(null, activity.supportFragmentManager.fragments.firstOrNull { it is Tracker })
    }

    /**
     * Depth-first search over the view tree that returns the first RecyclerView in child order.
     * findEdit below does the same for an EditText.
     */
    private fun findList(v: android.view.View): RecyclerView? = when (v) {
        is RecyclerView -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findList(v.getChildAt(it)) }
        else -> null
    }

    private fun findEdit(v: android.view.View): EditText? = when (v) {
        is EditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEdit(v.getChildAt(it)) }
        else -> null
    }
}
