/*
 * Opens ClipsChoosePreviewActivity on a StoryMultiData holding one media item for the clip. The
 * media retriever shadow is told that the clip lasts 10000 ms and has one frame at 4 s. The slider
 * spans the duration in milliseconds, and moving it shows the frame for that moment. The done
 * button finishes with that moment, while close finishes without it.
 */
package com.vk.upload.clips.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.widget.ImageView
import android.widget.SeekBar
import com.vk.dto.stories.StoryMediaData
import com.vk.dto.stories.model.CommonUploadParams
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.media.entities.StoryEditorParams
import com.vk.media.entities.StoryMultiData
import com.vk.upload.clips.presenters.ClipsChoosePresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import xsna.R
import java.io.File

/** The clip's cover picker: the frame under the slider, and the moment it hands back. */
@RunWith(RobolectricTestRunner::class)
class ClipsChoosePreviewActivityTest {

    private val clip = File(RuntimeEnvironment.getApplication().filesDir, "clip.mp4")
    private val frameAt4s = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF336699.toInt()) }

    private fun open(): Activity {
        // Duration metadata of "10000" becomes the slider's max of 10000.
        ShadowMediaMetadataRetriever.addMetadata(clip.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000")
        // 4_000_000 µs is 4000 ms, the slider position set below.
        ShadowMediaMetadataRetriever.addFrame(clip.absolutePath, 4_000_000L, frameAt4s)
        val story = StoryMultiData(listOf(StoryMediaData(clip, null, StoryUploadParams(), false)), StoryEditorParams(), CommonUploadParams(), 1)
        val intent = Intent(RuntimeEnvironment.getApplication(), ClipsChoosePreviewActivity::class.java).putExtra("story", story)
        return Robolectric.buildActivity(ClipsChoosePreviewActivity::class.java, intent).setup().get()
    }

    @Test
    fun movingTheSliderShowsThatFrameAndDoneHandsTheMomentBack() {
        val activity = open()
        val slider = activity.findViewById<SeekBar>(R.id.clips_choose_slider)
        assertEquals(10000, slider.max)
        // Before any move, the frame view holds a BitmapDrawable with no bitmap.
        assertEquals(null, (activity.findViewById<ImageView>(R.id.clips_choose_frame).drawable as BitmapDrawable).bitmap)

        // Setting progress in code reaches the SeekBar listener with fromUser false, so the frame
        // must update without any user drag.
        slider.progress = 4000
        val shown = activity.findViewById<ImageView>(R.id.clips_choose_frame).drawable as BitmapDrawable
        assertEquals(0xFF336699.toInt(), shown.bitmap.getPixel(1, 1))

        activity.findViewById<android.view.View>(R.id.clips_choose_done).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result carries the slider position in ms, 4000, under EXTRA_POSITION_MS; -1 is the
        // value read when the extra is absent.
        assertEquals(4000L, shadowOf(activity).resultIntent.getLongExtra(ClipsChoosePresenter.EXTRA_POSITION_MS, -1))
    }

    @Test
    fun closeLeavesTheCoverAsItWas() {
        val activity = open()
        // Closing after a move still returns RESULT_CANCELED, so the caller keeps its cover.
        activity.findViewById<SeekBar>(R.id.clips_choose_slider).progress = 4000
        activity.findViewById<android.view.View>(R.id.clips_choose_close).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
