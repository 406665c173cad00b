/*
 * Drives the story clip editor in Robolectric over a real video editor view. open builds the
 * editor on a file whose duration is registered as 10 s. It then wraps the editor in
 * StoryClipEditorDelegate, whose context shares the sticker's fragment list and a ListDataSet of
 * fragment items. bind must follow open: it opens either the whole clip or one fragment, lays the
 * views out and drains the main looper, so the timeline has a width before dragRightHandle
 * computes touch points from it.
 */
package com.vk.stories.editor.multi

import android.app.Activity
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.dto.common.clips.DeepfakeInfo
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.im.R
import com.vk.lists.ListDataSet
import com.vk.stories.CreateStoryActivityTest
import com.vk.stories.editor.VideoCameraEditorView
import com.vk.stories.editor.clips.ui.timeline.MultiVideoTimelineView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import xsna.ClipEditor
import xsna.ClipEditorViews
import xsna.ClipFragmentItem
import xsna.ClipVideoData
import xsna.ClipsAlertsHandler
import xsna.ClipsEditorContext
import xsna.VideoFragmentItem
import java.io.File
import java.time.Duration

/**
 * The clip editor over the video editor (its host and presenter): a fragment of the recorded
 * video is opened from the whole timeline and trimmed; the whole clip keeps its minimum length and
 * warns once, a fragment keeps its own minimum, a reversed fragment plays its reversed file and
 * back, and a deepfake fragment is not opened.
 */
@RunWith(RobolectricTestRunner::class)
class StoryClipEditorDelegateTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The sixteen bytes only make the file exist; the editor gets the video's length from the
     * metadata registered in open.
     */
    private val video = File(activity.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(16)) }
    private lateinit var editor: VideoCameraEditorView
    private lateinit var views: ClipEditorViews
    private lateinit var delegate: StoryClipEditorDelegate

    @After
    fun closeEditor() {
        // Closes only if a test reached open, since reading an unassigned lateinit throws; the
        // idle lets posted close work finish before the next test.
        if (::delegate.isInitialized) delegate.close()
        idle()
    }

    /** The video editor on the 10 s video, and the clip editor over it with the clip's fragments. */
    private fun open(fragment: (ClipVideoData) -> Unit = {}) {
        // The shadow retriever answers 10000 ms for this path, and every duration label below is
        // measured against it.
        ShadowMediaMetadataRetriever.addMetadata(video.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000")
        editor = VideoCameraEditorView(activity, CreateStoryActivityTest.Callback(), StoryUploadParams(), video, false, true, VideoCameraEditorView.ContentType.STORY, -1)
        activity.setContentView(editor)
        val sticker = editor.clipSticker
        // The hook runs on the first fragment before the delegate exists, so start, end or a
        // reversed file set here are what the editor opens with.
        fragment(sticker.videoDataList[0])
        val items = ListDataSet<ClipFragmentItem>()
        views = ClipEditorViews.inflate(editor, View(activity))
        delegate = StoryClipEditorDelegate(views, editor, editor, ClipsEditorContext(sticker.videoDataList, items, ClipsAlertsHandler()))
        // The delegate is handed the data set before the fragment items are put into it.
        delegate.setItems(items)
        items.setItems(sticker.videoDataList.map { VideoFragmentItem(it) })
    }

    private fun bind(activeIndex: Int?) {
        // A null active index opens the whole-clip timeline; an index opens that fragment, as
        // bind(0) does in the minimum-length and reverse tests.
        delegate.bind(editor.clipSticker, null, null, ClipEditor.State(false, false, false, false, activeIndex))
        layOut(editor)
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun duration(): String = views.durationText.text.toString()

    /** Drags the timeline's right handle to [fraction] of the strip. */
    private fun dragRightHandle(fraction: Float) {
        val timeline = views.timeline
        // For a 1000 px timeline the touch goes down at 992, the strip is 968 wide, and fraction
        // 0.5 moves to 16 + 484 = 500.
        val handle = timeline.width - 8f
        val strip = timeline.width - 2 * 16f
        val time = SystemClock.uptimeMillis()
        timeline.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, handle, 10f, 0))
        timeline.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 16f + fraction * strip, 10f, 0))
        timeline.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 16f + fraction * strip, 10f, 0))
        idle()
    }

    @Test
    fun aFragmentOfTheRecordedVideoIsTrimmedInTheEditor() {
        open()
        bind(null)
        assertTrue(views.timeline is MultiVideoTimelineView)
        assertEquals(activity.getString(R.string.clips_editor_duration_total, "10.0"), duration())
        val bottomPanel = editor.findViewById<View>(R.id.fl_bottom_buttons_panel)
        // While the editor is open the video editor's bottom buttons panel is hidden; it is
        // visible again after close.
        assertEquals(View.GONE, bottomPanel.visibility)

        val fragments = views.fragmentsList
        assertEquals(1, fragments.adapter?.itemCount)
        // Tapping the only fragment switches the label from the total to the fragment string,
        // still 10.0, and shows the delete button.
        fragments.getChildAt(0).performClick()
        idle()
        assertEquals(activity.getString(R.string.clips_editor_duration_fragment, "10.0"), duration())
        assertEquals(View.VISIBLE, views.deleteButton.visibility)

        dragRightHandle(0.5f)
        assertEquals(activity.getString(R.string.clips_editor_duration_fragment, "5.0"), duration())

        // Done writes the trim into the sticker: the fragment spans 0 to 5000 ms, the full
        // duration follows it and the fragment row reads 5.0.
        views.doneButton.performClick()
        layOut(editor)
        idle()
        val fragment = editor.clipSticker.videoDataList.single()
        assertEquals(0L, fragment.startMs)
        assertEquals(5000L, fragment.endMs)
        assertEquals(5000L, editor.clipSticker.fullDurationMs)
        assertEquals(activity.getString(R.string.clips_editor_duration_total, "5.0"), duration())
        assertEquals("5.0", (fragments.getChildAt(0) as TextView).text.toString())

        views.closeButton.performClick()
        idle()
        assertFalse(delegate.isOpened())
        assertEquals(View.VISIBLE, bottomPanel.visibility)
    }

    @Test
    fun theClipAndAFragmentKeepTheirMinimumLengths() {
        open()
        bind(null)
        // 5% of 10 s would be 500 ms, but the whole clip stops at its 3000 ms minimum and the
        // label switches to the minimum-duration string.
        dragRightHandle(0.05f)
        assertEquals(3000L, editor.clipSticker.endTimeMs)
        assertEquals(activity.getString(R.string.clips_editor_min_duration_total, "3.0"), duration())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(activity.getString(R.string.clips_editor_too_short), ShadowToast.getTextOfLatestToast())
        // A second too-short drag leaves the toast count at one, so the warning is shown once.
        dragRightHandle(0.04f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, ShadowToast.shownToastCount())

        delegate.close()
        idle()
        // Reopened on fragment 0, a drag to the strip's start stops at the fragment's own 300 ms
        // minimum, not the clip's 3000 ms.
        bind(0)
        dragRightHandle(0f)
        assertEquals(300L, editor.clipSticker.videoDataList[0].endMs)
        assertEquals(activity.getString(R.string.clips_editor_min_duration_fragment, "0.3"), duration())
    }

    @Test
    fun aReversedFragmentPlaysItsReversedFileAndBack() {
        val reversed = File(activity.cacheDir, "clip_reversed.mp4").apply { writeBytes(ByteArray(16)) }
        open {
            it.startMs = 1000L
            it.endMs = 4000L
            it.reversedFile = reversed
        }
        bind(0)
        // Reversing swaps file and reversedFile and mirrors the 1000–4000 range inside the 10000
        // ms video: 10000 − 4000 = 6000, 10000 − 1000 = 9000.
        views.reverseButton.performClick()
        idle()
        val fragment = editor.clipSticker.videoDataList[0]
        assertEquals(reversed, fragment.file)
        assertEquals(video, fragment.reversedFile)
        assertEquals(6000L, fragment.startMs)
        assertEquals(9000L, fragment.endMs)

        // A second tap swaps the files back and restores 1000 to 4000.
        views.reverseButton.performClick()
        idle()
        assertEquals(video, fragment.file)
        assertEquals(1000L, fragment.startMs)
        assertEquals(4000L, fragment.endMs)

        views.doneButton.performClick()
        idle()
        assertFalse(delegate.isOpened())
    }

    @Test
    fun aDeepfakeFragmentIsNotOpened() {
        open()
        val sticker = editor.clipSticker
        // The copy carrying deepfake info replaces the fragment before bind, so the editor sees it
        // from the start.
        sticker.videoDataList[0] = sticker.videoDataList[0].copy(deepfakeInfo = DeepfakeInfo(referencedGeneratedVideoId = 5L))
        bind(null)
        (views.fragmentsList as RecyclerView).getChildAt(0).performClick()
        idle()
        // The tap only shows the locked toast; the label stays on the whole-clip total because no
        // fragment was opened.
        assertEquals(activity.getString(R.string.clips_editor_deepfake_locked), ShadowToast.getTextOfLatestToast())
        assertEquals(activity.getString(R.string.clips_editor_duration_total, "10.0"), duration())
    }
}
