/*
 * Feeds ClipsSubtitleView lists of SubtitleRenderItem built from ExoPlayer cues and checks its
 * single textView. Text cues are joined, picture cues are skipped, and a null or textless list
 * hides the view.
 */
package com.vk.clips.viewer.impl.feed.view.subs

import android.graphics.Bitmap
import android.view.View
import com.google.android.exoplayer2.text.Cue
import one.video.player.model.text.SubtitleRenderItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClipsSubtitleViewTest {
    private val view = ClipsSubtitleView(RuntimeEnvironment.getApplication(), null)

    // A cue without text is a picture one.
    private fun item(text: CharSequence?) = SubtitleRenderItem(
        Cue.Builder().apply { if (text != null) setText(text) else setBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) }.build()
    )

    @Test
    fun theCuesShowAsOneBlockLineByLine() {
        view.setRenderItems(listOf(item("Where are you going?\n"), item(null), item("Home.")))

        assertEquals(View.VISIBLE, view.textView.visibility)
        // The first cue's trailing newline is not doubled: the result has exactly one line break
        // between the two texts.
        assertEquals("Where are you going?\nHome.", view.textView.text.toString())
    }

    @Test
    fun noCuesOrNoTextHideTheBlock() {
        view.setRenderItems(listOf(item("Hi")))
        view.setRenderItems(null)
        assertEquals(View.GONE, view.textView.visibility)

        view.setRenderItems(listOf(item(""), item(null)))
        assertEquals(View.GONE, view.textView.visibility)
    }
}
