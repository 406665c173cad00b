/*
 * Drives clip publishing in two forms. The first is VideoPublishClipFragment opened through
 * ClipsScreenRule with user 1 signed in. The second is StoryClipUploadActivity built from an
 * intent that the fragment prepares. In both, a click on the cover button starts
 * ClipsChoosePreviewActivity for a result, the test answers with 4000 ms, and the cover view must
 * show the frame registered for that moment. Publishing is checked in the rule's server store,
 * where story_uploads and stories records appear once rule.settle has waited for them.
 */
package com.vk.upload

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.widget.ImageView
import android.widget.TextView
import com.vk.clips.ClipsScreenRule
import com.vk.upload.clips.activities.ClipsChoosePreviewActivity
import com.vk.upload.clips.presenters.ClipsChoosePresenter
import com.vk.upload.stories.presenters.StoryClipPresenter
import com.vk.upload.video.fragments.VideoPublishClipFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import xsna.R
import java.io.File

/** Publishing a recorded video as a clip: its cover, the cover choice, and the upload it starts. */
@RunWith(RobolectricTestRunner::class)
class StoryClipUploadActivityTest {
    @get:Rule
    val rule = ClipsScreenRule(signedIn = 1)

    private val app = RuntimeEnvironment.getApplication()
    /**
     * 4096 bytes are written so the clip path points at a real file.
     */
    private val clip = File(app.filesDir, "clip.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
    /**
     * A 4x4 bitmap filled with one colour; its pixel is what identifies the chosen frame in the
     * assertions.
     */
    private val frameAt4s = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF336699.toInt()) }

    /**
     * VideoPublishClipFragment.prepareIntent fills in the extras, with the clip path as its last
     * argument, so the activity receives what the fragment would send.
     */
    private fun clipIntent(): Intent {
        val intent = Intent(app, StoryClipUploadActivity::class.java)
        val fragment = VideoPublishClipFragment()
        fragment.prepareIntent(intent, null, clip.absolutePath)
        return intent
    }

    private fun storyUploads() = rule.server.store().all("story_uploads")

    @Test
    fun theClipTabTakesTheChosenCoverAndPublishesTheVideoAsAVideoStoryOnTheServer() {
        // Frame times are in microseconds: 4_000_000 µs is the 4000 ms that the picker hands back
        // below.
        ShadowMediaMetadataRetriever.addFrame(clip.absolutePath, 4_000_000L, frameAt4s)
        val fragment = rule.open<VideoPublishClipFragment>(VideoPublishClipFragment.Builder(clip).createIntent(app))
        val view = fragment.requireView()
        assertEquals("New clip", view.findViewById<TextView>(R.id.story_clip_title).text.toString())
        view.findViewById<android.view.View>(R.id.story_clip_choose_cover).performClick()
        // The cover button must start the picker for a result, not as a plain activity.
        val started = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(ClipsChoosePreviewActivity::class.java.name, started.intent.component!!.className)
        // Simulates the picker returning position 4000 ms.
        shadowOf(rule.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra(ClipsChoosePresenter.EXTRA_POSITION_MS, 4000L))
        val cover = view.findViewById<ImageView>(R.id.story_clip_cover).drawable as BitmapDrawable
        // Pixel (1,1) of the cover equals the fill of frameAt4s, so the frame at 4 s is the one
        // shown.
        assertEquals(0xFF336699.toInt(), cover.bitmap.getPixel(1, 1))

        view.findViewById<android.view.View>(R.id.story_clip_publish).performClick()
        // Waits until a video story owned by user 1 is stored. The assertion below repeats the
        // same condition, so the test fails if settle returns without it.
        rule.settle { rule.server.store().all("stories").any { it.optString("type") == "video" && it.optLong("owner_id") == 1L } }
        // Exactly one upload record, and it has type video.
        assertEquals("video", storyUploads().single().getString("type"))
        assertTrue(rule.server.store().all("stories").any { it.optString("type") == "video" && it.optLong("owner_id") == 1L })
    }

    @Test
    fun theChosenCoverMomentIsShownAndPublishingClosesWithTheClip() {
        ShadowMediaMetadataRetriever.addFrame(clip.absolutePath, 4_000_000L, frameAt4s)
        val activity = Robolectric.buildActivity(StoryClipUploadActivity::class.java, clipIntent()).setup().get()

        activity.findViewById<android.view.View>(R.id.story_clip_choose_cover).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ClipsChoosePreviewActivity::class.java.name, started.intent.component!!.className)
        assertEquals(StoryClipPresenter.REQUEST_COVER, started.requestCode)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra(ClipsChoosePresenter.EXTRA_POSITION_MS, 4000L))
        val cover = activity.findViewById<ImageView>(R.id.story_clip_cover).drawable as BitmapDrawable
        assertEquals(0xFF336699.toInt(), cover.bitmap.getPixel(1, 1))

        activity.findViewById<android.view.View>(R.id.story_clip_publish).performClick()
        // Publishing finishes the activity with RESULT_OK at once; the upload is checked only
        // afterwards, through settle.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        rule.settle { storyUploads().isNotEmpty() }
        assertEquals("video", storyUploads().single().getString("type"))
    }

    @Test
    fun backLeavesWithoutUploading() {
        val activity = Robolectric.buildActivity(StoryClipUploadActivity::class.java, clipIntent()).setup().get()
        // Back cancels the screen and starts no upload.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(storyUploads().isEmpty())
    }

    @Test
    fun withoutAVideoTheScreenCloses() {
        // An intent without clip extras: the screen finishes at once and sets no result intent.
        val activity = Robolectric.buildActivity(StoryClipUploadActivity::class.java, Intent(app, StoryClipUploadActivity::class.java)).setup().get()
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).resultIntent)
    }
}
