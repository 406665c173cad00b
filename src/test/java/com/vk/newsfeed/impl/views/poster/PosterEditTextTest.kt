/*
 * Checks PosterEditText on its own: the poster's length and line limits applied by setConstants,
 * the hint colour derived from the text colour, and selection of the mention span under a cursor
 * offset. JUnit creates a new test instance for each test, so each test gets a fresh field.
 */
package com.vk.newsfeed.impl.views.poster

import android.text.SpannableString
import android.text.Spanned
import com.vk.dto.newsfeed.entries.Poster
import com.vk.mentions.MentionSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The poster's text field: the poster's limits, its hint colour and the mention under the cursor. */
@RunWith(RobolectricTestRunner::class)
class PosterEditTextTest {
    private val field = PosterEditText(RuntimeEnvironment.getApplication(), null)

    /**
     * Bare mention span that only records whether it was told it is selected.
     */
    private class Mention : MentionSpan {
        var selected = false
        override fun getMentionId() = 1
        override fun setMentionSelected(newSelect: Boolean) { selected = newSelect }
    }

    @Test
    fun thePostersLimitsCutTheTextAndTheHintFollowsTheTextColour() {
        field.setConstants(Poster.Constants(10, 3))
        // With a 10-character limit, the text is cut to its first 10 characters and the line cap
        // becomes 3.
        field.setText("a poster text longer than ten")
        assertEquals("a poster t", field.text.toString())
        assertEquals(3, field.maxLines)
        // a second set of limits replaces the first rather than stacking on it
        field.setConstants(Poster.Constants(20, 2))
        field.setText("a poster text longer than twenty")
        assertEquals(20, field.text!!.length)

        field.setTextColor(0xFFFFFFFF.toInt())
        assertEquals(0xFFFFFFFF.toInt(), field.currentTextColor)
        // The hint keeps the RGB of the text colour, with its alpha lowered from 0xFF to 0x7F.
        assertEquals(0x7FFFFFFF, field.currentHintTextColor)
    }

    @Test
    fun theMentionUnderTheCursorIsSelectedOnlyWithMentionsParsing() {
        val mention = Mention()
        field.setText(SpannableString("hi @anna !").apply { setSpan(mention, 3, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }, android.widget.TextView.BufferType.EDITABLE)
        // Offset 5 lies inside the span over characters 3 to 8, but without mention parsing
        // nothing is selected.
        field.onMentionsSelectionChanged(5)
        assertFalse(mention.selected)

        field.setWithMentionsParsing(true)
        field.onMentionsSelectionChanged(5)
        assertTrue(mention.selected)
        // Offset 9 is past the span's end at 8, so the mention is deselected.
        field.onMentionsSelectionChanged(9)
        assertFalse(mention.selected)
    }
}
