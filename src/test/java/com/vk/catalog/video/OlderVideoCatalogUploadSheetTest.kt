/*
 * Opens the video upload bottom sheet on a bare activity and checks its three options. It then
 * clicks the gallery option and checks that a content pick is started for a result. It also checks
 * that a Tracker fragment was added carrying the block id passed to show. findList walks the
 * dialog's view tree to reach its RecyclerView.
 */
package com.vk.catalog.video

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog2.video.Tracker
import com.vk.core.dialogs.bottomsheet.BottomSheet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older video catalog's add-a-video sheet: its options, and choosing from the gallery for the block's owner. */
@RunWith(RobolectricTestRunner::class)
class OlderVideoCatalogUploadSheetTest {

    @Test
    fun choosingFromTheGalleryAsksForAVideoForTheBlock() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // -5 is passed as the owner and "block7" as the block id that the Tracker must carry.
        VideoCatalogUploadBottomSheet.show(activity, -5, "block7")
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("video_catalog_upload") as BottomSheet
        val list = findList(sheet.dialog!!.window!!.decorView)!!
        // The sheet's list is measured and laid out by hand so its rows exist as children that can
        // be read and clicked.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        assertEquals(listOf("Record a video", "Choose from gallery", "Add by link"),
            (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })

        list.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).nextStartedActivityForResult.intent.action)
        // single() fails if no Tracker was added, or if more than one was.
        val tracker = activity.supportFragmentManager.fragments.filterIsInstance<Tracker>().single()
        assertEquals("block7", tracker.requireArguments().getString(EventsStorage.KEY_BLOCK_ID))
    }

    /**
     * Depth-first search that returns the first RecyclerView found, or null if there is none.
     */
    private fun findList(v: android.view.View): RecyclerView? = when (v) {
        is RecyclerView -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findList(v.getChildAt(it)) }
        else -> null
    }
}
