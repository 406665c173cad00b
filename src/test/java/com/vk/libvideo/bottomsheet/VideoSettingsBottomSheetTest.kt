/*
 * Checks the playback settings sheet that VideoSettingsBottomSheet.show puts on a plain activity
 * under Robolectric. Each test calls show and drains the main looper so the fragment is attached.
 * rows() then finds the sheet by its tag, lays out its only RecyclerView and returns the row
 * views, whose title and subtitle texts are compared. A DialogTracker stub appends "shown" and
 * "dismissed" entries to one list, so tests can check both the sheet's appearance and its removal.
 */
package com.vk.libvideo.bottomsheet

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.dialogs.bottomsheet.BottomSheet
import com.vk.libvideo.R
import com.vk.navigation.DialogTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoSettingsBottomSheetTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val tracked = mutableListOf<String>()
    private val tracker = object : DialogTracker {
        override fun onDialogShown(name: String) { tracked += "shown $name" }
        override fun onDialogDismissed(name: String) { tracked += "dismissed $name" }
    }

    /**
     * Fragment commits, dismissals and click callbacks are posted to the main looper, so every
     * show or click is followed by this before anything is read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun rows(): List<View> {
        val sheet = activity.supportFragmentManager.findFragmentByTag("video_playback_settings") as BottomSheet
        // single() fails if the sheet holds no list or more than one.
        val list = sheet.dialog!!.window!!.decorView.lists().single()
        // Nothing draws in the test, so the list is measured and laid out by hand at 1080 wide and
        // up to 1920 tall. Until then it has no child rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Walks the view tree depth first and collects every RecyclerView.
     */
    private fun View.lists(): List<RecyclerView> =
        if (this is RecyclerView) listOf(this) else if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).lists() } else emptyList()

    private fun View.text(id: Int) = (findViewById<TextView>(id)).text.toString()

    @Test
    fun sheetListsSettingsAndReportsPickedRowById() {
        val picked = mutableListOf<Int>()
        // Quality 5 is expected to read "720p", and the given track pair is expected to show its
        // label "English".
        VideoSettingsBottomSheet.show(activity, 5, true, Pair(0, Pair("en", "English")), true,
            R.string.video_playback_speed, EventsStorage.Callback { picked += it }, tracker)
        idle()

        val rows = rows()
        assertEquals(listOf("Quality", "Subtitles", "Playback speed"), rows.map { it.text(R.id.action_title) })
        assertEquals(listOf("720p", "English", "Playback speed"), rows.map { it.text(R.id.action_subtitle) })
        assertEquals(listOf("shown video_playback_settings"), tracked)

        // Picking the third row must report that row's id, remove the sheet and log its dismissal,
        // all after one idle.
        rows[2].performClick()
        idle()
        assertEquals(listOf(R.id.video_playback_speed), picked)
        assertNull(activity.supportFragmentManager.findFragmentByTag("video_playback_settings"))
        assertEquals("dismissed video_playback_settings", tracked.last())
    }

    @Test
    fun disabledSubtitlesWinOverMissingTrackAndDimRows() {
        // The subtitle flag is false and no track is given, so the expected subtitle is "None"
        // rather than "Off". The quality row is disabled, the subtitle title is dimmed to 0.4
        // alpha and the speed row stays enabled. Quality -2 reads "Auto".
        VideoSettingsBottomSheet.show(activity, -2, false, null, false,
            R.string.video_playback_speed, EventsStorage.Callback { }, null)
        idle()
        val rows = rows()
        assertEquals(listOf("Auto", "None"), rows.take(2).map { it.text(R.id.action_subtitle) })
        assertFalse(rows[0].findViewById<View>(R.id.action_content).isEnabled)
        assertEquals(0.4f, rows[1].findViewById<View>(R.id.action_title).alpha)
        assertTrue(rows[2].findViewById<View>(R.id.action_content).isEnabled)
    }

    @Test
    fun noSelectedTrackReadsOffAndDismissReturnsHandle() {
        // With subtitles on but no track selected, the row reads "Off", and quality 2 reads
        // "240p". The returned handle's dismiss must remove the sheet and notify the tracker, just
        // as a pick does.
        val handle = VideoSettingsBottomSheet.show(activity, 2, true, null, true,
            R.string.video_playback_speed, EventsStorage.Callback { }, tracker)
        idle()
        assertEquals("Off", rows()[1].text(R.id.action_subtitle))
        assertEquals("240p", rows()[0].text(R.id.action_subtitle))
        handle.dismiss()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("video_playback_settings"))
        assertEquals("dismissed video_playback_settings", tracked.last())
    }
}
