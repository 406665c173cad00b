/*
 * Builds VoipTextButton from an attribute set carrying android:text and the isSmall flag, and
 * checks that the caption lands in tv while the flag decides which of btn and btn_small is visible
 * and the other GONE. Two instances, one large and one small, share a single counter through
 * onButtonClickCallback, so the visible image button of each must reach the same callback.
 */
package com.vk.voip

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VoipTextButtonTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun button(small: Boolean) = VoipTextButton(
        app,
        Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.text, "Mute")
            .addAttribute(R.attr.isSmall, small.toString())
            .build()
    )

    @Test
    fun captionAndOneButtonShownAndBothCallBack() {
        var clicks = 0
        val big = button(false).apply { onButtonClickCallback = { clicks++ } }
        assertEquals("Mute", big.findViewById<TextView>(R.id.tv).text.toString())
        assertEquals(View.VISIBLE, big.findViewById<ImageButton>(R.id.btn).visibility)
        assertEquals(View.GONE, big.findViewById<ImageButton>(R.id.btn_small).visibility)
        big.findViewById<ImageButton>(R.id.btn).performClick()

        val small = button(true).apply { onButtonClickCallback = { clicks++ } }
        assertEquals(View.GONE, small.findViewById<ImageButton>(R.id.btn).visibility)
        assertEquals(View.VISIBLE, small.findViewById<ImageButton>(R.id.btn_small).visibility)
        small.findViewById<ImageButton>(R.id.btn_small).performClick()
        // One click per instance; a total of 2 shows that both the large and the small button call
        // back.
        assertEquals(2, clicks)
    }
}
