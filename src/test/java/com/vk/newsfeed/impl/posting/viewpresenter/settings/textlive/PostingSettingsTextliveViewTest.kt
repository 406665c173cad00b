/*
 * Binds TextliveSettingsState values to PostingSettingsTextliveView and checks what shows. For the
 * toggle text that is its color, visibility and spoken description; for the counter, its text and
 * over-limit state. A second test checks that a tap reaches only the callback set at that moment.
 */
package com.vk.newsfeed.impl.posting.viewpresenter.settings.textlive

import android.view.View
import android.widget.TextView
import com.vk.core.ui.themes.ThemeHelper
import com.vk.im.R
import com.vk.newsfeed.impl.posting.viewpresenter.bottom.CharacterCounterView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.TextliveSettingsState
import xsna.TextliveSettingsState.Counter
import xsna.TextliveSettingsState.Toggle

/** The text live row of the posting settings: its toggle text, its counter and its tap. */
@RunWith(RobolectricTestRunner::class)
class PostingSettingsTextliveViewTest {
    /**
     * A new view per test, since JUnit creates a new instance of the class for each test.
     */
    private val view = PostingSettingsTextliveView(RuntimeEnvironment.getApplication())
    /**
     * Looked up on each read, so they see the view's current children.
     */
    private val text get() = view.findViewById<TextView>(R.id.textlive_text)
    private val counter get() = view.findViewById<CharacterCounterView>(R.id.textlive_counter)

    @Test
    fun anActiveToggleIsHighlightedAndTheCounterShowsTheLimit() {
        view.bindState(TextliveSettingsState(Toggle(isActive = true, isVisible = true), Counter(120, 100)))
        assertEquals(ThemeHelper.resolveColor(R.attr.accent), text.currentTextColor)
        assertEquals(View.VISIBLE, text.visibility)
        assertEquals("Text live is on", text.createAccessibilityNodeInfo().contentDescription)
        // The counter shows count over limit; 120 exceeds 100, so it is over the limit.
        assertEquals("120/100", counter.text.toString())
        assertTrue(counter.isOverLimit())

        // a hidden, inactive toggle still updates the counter; no limit hides the counter
        view.bindState(TextliveSettingsState(Toggle(isActive = false, isVisible = false), Counter(3, 0)))
        // The inactive toggle falls back to the primary text color.
        assertEquals(ThemeHelper.resolveColor(R.attr.im_text_primary), text.currentTextColor)
        assertEquals(View.GONE, text.visibility)
        assertEquals("Text live is off", text.createAccessibilityNodeInfo().contentDescription)
        // A limit of 0 hides the counter, and a count of 3 against it is not reported as over the
        // limit.
        assertEquals(View.GONE, counter.visibility)
        assertFalse(counter.isOverLimit())
    }

    @Test
    fun aTapReachesTheCallbackSetLast() {
        var taps = 0
        // Tapped before any callback is set, which counts nothing.
        text.performClick()
        view.setCallback { taps++ }
        text.performClick()
        view.setCallback(null)
        text.performClick()
        // Only the middle tap counted: one came before the callback was set, one after it was
        // cleared with null.
        assertEquals(1, taps)
    }
}
