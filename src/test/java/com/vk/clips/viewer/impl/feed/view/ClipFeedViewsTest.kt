/*
 * Builds the feed's views directly inside a plain Robolectric activity, with no seeded server or
 * router. The draggable button is driven through its hide and show calls to check that a plain
 * hide, an ad hide and the user's hide each need their own show. It is also given image sizes to
 * check which one it loads. The seek bar is themed, measured and laid out to check its duration
 * text style and the slider's vertical offset.
 */
package com.vk.clips.viewer.impl.feed.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.vk.clips.viewer.impl.feed.view.list.views.ClipSeekBarView
import com.vk.core.util.Screen
import com.vk.dto.common.Image
import com.vk.dto.common.ImageSize
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The clip feed's views: the draggable button's hides (by the user, by an ad) and shows, and the
 * seek bar's duration text and slider offset.
 */
@RunWith(RobolectricTestRunner::class)
class ClipFeedViewsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set-up activity.
     */
    private val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()

    /**
     * Advances the main looper's clock by one second, so posted and delayed work runs before the
     * next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun draggableButtonKeepsHidesApart() {
        val button = ClipFeedDraggableButton(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(button) })
        // A new button starts hidden.
        assertEquals(View.GONE, button.visibility)

        // showIfHiddenByAd only undoes an ad hide, and the button's initial hide is not one.
        button.showIfHiddenByAd()
        assertEquals("a plain hide is not undone by the ad's show", View.GONE, button.visibility)
        button.showIfHidden()
        assertEquals(View.VISIBLE, button.visibility)

        button.hideByAd()
        // GONE is checked only after idling, so the ad hide is given time to finish through posted
        // work.
        idle()
        assertEquals(View.GONE, button.visibility)
        button.showIfHiddenByAd()
        assertEquals(View.VISIBLE, button.visibility)

        var hidden = 0
        button.onHideClickListener = { hidden++ }
        // Clicking the close view calls onHideClickListener once. After that, neither showIfHidden
        // nor showIfHiddenByAd brings the button back.
        button.findViewById<View>(R.id.close).performClick()
        idle()
        assertEquals(1, hidden)
        button.showIfHidden()
        button.showIfHiddenByAd()
        assertEquals("the user's hide stays", View.GONE, button.visibility)
        // An explicit hide() replaces the user's hide, so showIfHidden can then show the button
        // again.
        button.hide()
        button.showIfHidden()
        assertEquals(View.VISIBLE, button.visibility)
    }

    @Test
    fun draggableButtonLoadsTheSizeForItsImage() {
        val button = ClipFeedDraggableButton(activity)
        // The sizes are half of, equal to and four times the 64dp button. They are passed out of
        // order (big, small, fit), so the pick depends on width, not position: the 64dp one,
        // m.jpg, is expected in the image's tag.
        val small = ImageSize("https://example.org/s.jpg", Screen.dp(64) / 2, 10)
        val fit = ImageSize("https://example.org/m.jpg", Screen.dp(64), 10)
        val big = ImageSize("https://example.org/l.jpg", Screen.dp(64) * 4, 10)
        button.setContent(Image(listOf(big, small, fit)))
        assertEquals("https://example.org/m.jpg", button.findViewById<View>(R.id.image).tag)
        // An empty size list leaves the previous tag, and so the picture, in place.
        button.setContent(Image(emptyList()))
        assertEquals("no size keeps the picture", "https://example.org/m.jpg", button.findViewById<View>(R.id.image).tag)
    }

    @Test
    fun seekBarStylesItsDurationAndLowersTheSlider() {
        // The Material slider inside the seek bar needs a MaterialComponents theme, so the view is
        // built on a themed wrapper.
        val themed = ContextThemeWrapper(activity, com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val seekBar = ClipSeekBarView(themed)
        activity.setContentView(seekBar, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val duration = seekBar.preview.findViewById<TextView>(R.id.duration)
        assertEquals(activity.getColor(R.color.clips_seek_bar_duration), duration.currentTextColor)
        assertTrue(duration.textSize > 0f)
        // Exact 480 px width and unspecified height, then laid out at the measured height. The
        // idle after this lets the slider's offset be set once its height is known.
        seekBar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        seekBar.layout(0, 0, 480, seekBar.measuredHeight)
        idle()
        val slider = seekBar.slider
        assertFalse(slider.height == 0)
        // The slider sits half its height, less 8dp, lower. For a 40 px slider where Screen.dp(8)
        // is 8 px, translationY is 12, allowing 0.5 px either way.
        assertEquals(slider.height / 2f - Screen.dp(8), slider.translationY, 0.5f)
    }
}
