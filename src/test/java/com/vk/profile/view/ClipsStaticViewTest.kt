/*
 * Builds ClipsStaticView directly from clips parsed out of JSON. Each tap's index and launch
 * params are recorded in opened, and the row is laid out at 1080 x 600. The tests check the
 * duration labels and the params a tap passes: clip index, autoplay, the CLIPS config and the
 * tapped preview's image. They also check that no more previews are shown than the row's column
 * count, that previews are kept but hidden when fewer clips arrive, and that a restricted clip
 * opens nothing and has no autoplay.
 */
package com.vk.profile.view

import android.view.View
import clippreview.ClipPreviewLaunchParams
import clipviews.ClipPreviewView
import cliplaunch.ClipLaunchParams
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.dto.common.ClipVideoFile
import com.vk.dto.shortvideo.Clips
import com.vk.libvideo.autoplay.AutoPlayConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The profile's row of clips: one preview a clip, as many as the row's columns hold; a tap opens
 * the clip with its autoplay, and a clip that can't be played in place opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
class ClipsStaticViewTest {
    /**
     * restricted adds an empty "restriction" object. track_code is "t" followed by the id.
     */
    private fun clip(id: Int, duration: Int, restricted: Boolean = false) = ClipVideoFile(
        JSONObject("""{"id": $id, "owner_id": 5, "duration": $duration, "track_code": "t$id"${if (restricted) ", \"restriction\": {}" else ""}}""")
    )

    private val opened = ArrayList<Pair<Int, ClipLaunchParams>>()

    private fun row(vararg clips: ClipVideoFile): ClipsStaticView {
        val view = ClipsStaticView(RuntimeEnvironment.getApplication(), null)
        view.setClips(Clips(clips.toMutableList(), null)) { index, params -> opened.add(index to params) }
        return layOut(view, 1080, 600)
    }

    /**
     * Hidden previews stay as children, so only visible ones count as shown.
     */
    private fun ClipsStaticView.shown() = (0 until childCount).map { getChildAt(it) }.filter { it.visibility == View.VISIBLE }

    @Test
    fun showsAPreviewForEachClipAndATapOpensItWithItsAutoplay() {
        val view = row(clip(1, 15), clip(2, 75))
        val previews = view.shown().map { it as ClipPreviewView }
        // 15 s is shown as "0:15", and 75 s as "1:15".
        assertEquals(listOf("0:15", "1:15"), previews.map { it.durationView.text.toString() })

        previews[1].performClick()
        // single() also asserts that exactly one tap was recorded.
        assertEquals(1, opened.single().first)
        val params = opened.single().second as ClipPreviewLaunchParams
        assertEquals(2, params.autoPlay!!.videoFile.videoId)
        assertSame(AutoPlayConfig.CLIPS, params.config)
        assertSame(previews[1].clipPhoto, params.previewView)
    }

    @Test
    fun holdsNoMoreThanItsColumnsAndHidesTheRestWhenClipsGo() {
        // Twenty clips are more than the columns a 1080-px row holds, so the shown count should
        // equal getColumnCount(1080).
        val view = row(*Array(20) { clip(it + 1, 10) })
        val columns = view.getColumnCount(1080)
        assertEquals(columns, view.shown().size)

        // With one clip and a null callback, one preview stays visible. The other previews remain
        // as hidden children.
        view.setClips(Clips(mutableListOf(clip(1, 10)), null), null)
        assertEquals(1, view.shown().size)
        assertEquals(columns, view.childCount)
    }

    @Test
    fun aRestrictedClipOpensNothing() {
        val view = row(clip(1, 15, restricted = true))
        view.shown().single().performClick()
        assertEquals(emptyList<Pair<Int, ClipLaunchParams>>(), opened)
        // No autoplay is registered for the restricted clip.
        assertNull(autoplay.AutoPlayManager.getInstance().getAutoPlay(clip(1, 15, restricted = true)))
    }
}
