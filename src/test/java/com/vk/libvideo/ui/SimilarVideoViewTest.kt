/*
 * Binds SimilarVideoView to a VideoFile parsed from JSON. It checks the duration label, the
 * restriction overlay and whether an autoplay item is attached. It also checks that tapping the
 * image starts VideoActivity carrying that video.
 */
package com.vk.libvideo.ui

import android.view.View
import com.vk.dto.common.VideoFile
import com.vk.video.VideoActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xsna.SimilarVideoItem

@RunWith(RobolectricTestRunner::class)
class SimilarVideoViewTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * One view per test instance, and each test binds it once.
     */
    private val view = SimilarVideoView(app, null)

    /**
     * extra is spliced in before the closing brace, so it must begin with a comma.
     */
    private fun video(extra: String = "") =
        VideoFile(JSONObject("""{"owner_id": -5, "id": 7, "title": "Lake", "duration": 125 $extra}"""))

    @Test
    fun playableVideoShowsItsDurationAndGetsAPlayerAndATapOpensIt() {
        val video = video()
        view.bind(SimilarVideoItem(video))

        val duration = view.findViewById<DurationView>(com.vk.im.R.id.duration)
        // 125 seconds is shown as minutes and seconds: 02:05.
        assertEquals("02:05", duration.text.toString())
        assertEquals(View.VISIBLE, duration.visibility)
        assertEquals(View.GONE, view.overlayView.visibility)
        assertEquals(video, view.autoPlayDelegate.autoPlay?.videoFile)

        view.imageView.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, opened.component!!.className)
        // The started intent carries the same VideoFile as a parcelable under "file".
        assertEquals(video, opened.getParcelableExtra<VideoFile>("file"))
    }

    @Test
    fun restrictedVideoIsCoveredAndHasNoPlayer() {
        // A restriction object with only a title is enough to cover the video.
        view.bind(SimilarVideoItem(video(""", "restriction": {"title": "no"}""")))

        assertEquals(View.VISIBLE, view.overlayView.visibility)
        assertEquals(View.GONE, view.findViewById<DurationView>(com.vk.im.R.id.duration).visibility)
        assertNull(view.autoPlayDelegate.autoPlay)
    }
}
