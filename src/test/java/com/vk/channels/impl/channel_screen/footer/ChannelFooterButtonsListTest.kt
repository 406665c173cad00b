/*
 * Checks that setButtons adds one FooterButtonView per FooterButton, with 16dp before the first
 * button, 16dp after the last and 8dp between them. Only a MATCH_PARENT width gets weight 1, and
 * EQUAL_TO_HEIGHT gets BUTTON_HEIGHT as its width. A click sends the button's id to the listener,
 * and a new list replaces the old views.
 */
package com.vk.channels.impl.channel_screen.footer

import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.DisplayUtils
import xsna.FooterButton

@RunWith(RobolectricTestRunner::class)
class ChannelFooterButtonsListTest {

    /**
     * JUnit makes a fresh test instance for every test, so each test starts with an empty list.
     */
    private val list = ChannelFooterButtonsList(RuntimeEnvironment.getApplication(), null)

    private fun lp(index: Int) = list.getChildAt(index).layoutParams as LinearLayout.LayoutParams

    @Test
    fun buttonsAreLaidOutWithOuterAndInnerMarginsAndTheirWidths() {
        list.setButtons(listOf(
            FooterButton(1, "Join", FooterButtonWidth.MATCH_PARENT),
            FooterButton(2, "Share", FooterButtonWidth.WRAP_CONTENT),
            FooterButton(3, "…", FooterButtonWidth.EQUAL_TO_HEIGHT)
        ))

        assertEquals(3, list.childCount)
        assertEquals(listOf(DisplayUtils.dp(16), DisplayUtils.dp(8), DisplayUtils.dp(8)), (0..2).map { lp(it).leftMargin })
        assertEquals(listOf(0, 0, DisplayUtils.dp(16)), (0..2).map { lp(it).rightMargin })
        assertEquals(listOf(1f, 0f, 0f), (0..2).map { lp(it).weight })
        assertEquals(
            listOf(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, ChannelFooterButtonsList.BUTTON_HEIGHT),
            (0..2).map { lp(it).width }
        )
        assertEquals("Share", (list.getChildAt(1) as FooterButtonView).text.toString())
    }

    @Test
    fun aClickTellsTheButtonsIdAndNewButtonsReplaceTheOldOnes() {
        val clicked = mutableListOf<Int>()
        // This second call must remove the Join button, leaving one child.
        list.setButtons(listOf(FooterButton(1, "Join", FooterButtonWidth.MATCH_PARENT)))
        list.setButtons(listOf(FooterButton(5, "Leave", FooterButtonWidth.MATCH_PARENT)))
        // This click comes before any listener is set and must not be recorded; only the click
        // below adds 5.
        list.getChildAt(0).performClick()
        list.footerButtonClickListener = ChannelFooterButtonsList.OnFooterButtonClickListener { clicked += it }

        list.getChildAt(0).performClick()

        assertEquals(1, list.childCount)
        assertEquals(listOf(5), clicked)
        // A single button is both first and last: 16dp on each side.
        assertEquals(DisplayUtils.dp(16), lp(0).leftMargin)
        assertEquals(DisplayUtils.dp(16), lp(0).rightMargin)
    }
}
