/*
 * Checks that OneVideoSubtitleView passes its render items' cues and its colours to its inner
 * SubtitleView. The inner view's private cues and style fields are read by reflection, so the test
 * sees exactly what was handed over. That means the same Cue objects in the same order, an empty
 * list after null, and a CaptionStyleCompat with the given foreground and background.
 */
package one.video.ux.text

import android.graphics.Color
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.SubtitleView
import one.video.player.model.text.SubtitleRenderItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The player's subtitle layer hands the current cues and its colours to the drawing view. */
@RunWith(RobolectricTestRunner::class)
class OneVideoSubtitleViewTest {

    /**
     * Reads a private field by name. An unknown name throws NoSuchFieldException, and because the
     * cast to T is unchecked, a wrong type fails only where the value is used.
     */
    private fun <T> field(view: SubtitleView, name: String): T =
        SubtitleView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(view) as T

    @Test
    fun cuesGoToTheInnerViewInOrder() {
        val view = OneVideoSubtitleView(RuntimeEnvironment.getApplication())
        val first = Cue.Builder().setText("first line").build()
        val second = Cue.Builder().setText("second line").build()

        view.setRenderItems(listOf(SubtitleRenderItem(first), SubtitleRenderItem(second)))

        val cues: List<Cue> = field(view.subtitleView, "cues")
        assertEquals(2, cues.size)
        assertSame(first, cues[0])
        assertSame(second, cues[1])
        assertEquals(2, view.renderItems!!.size)

        view.setRenderItems(null)
        assertTrue(field<List<Cue>>(view.subtitleView, "cues").isEmpty())
    }

    @Test
    fun colorsBecomeTheInnerViewsStyle() {
        val view = OneVideoSubtitleView(RuntimeEnvironment.getApplication())
        // Before applyColors, the style's foreground already equals defaultTextColor.
        assertEquals(view.defaultTextColor, field<CaptionStyleCompat>(view.subtitleView, "style").foregroundColor)

        view.applyColors(Color.YELLOW, Color.BLUE)

        val style: CaptionStyleCompat = field(view.subtitleView, "style")
        assertEquals(Color.YELLOW, style.foregroundColor)
        assertEquals(Color.BLUE, style.backgroundColor)
    }
}
