/*
 * Tests LoadingButton, a view that holds a text view and a progress wheel: its loading property
 * swaps which of the two is visible and turns clicks off and on, and the android:text attribute
 * fills the text view.
 */
package com.vk.im.signup.widgets

import android.view.View
import android.widget.TextView
import com.pnikosis.materialishprogress.ProgressWheel
import com.signup.resources.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoadingButtonTest {

    @Test
    fun loadingSwapsTextForProgressAndBlocksClicks() {
        // Passes android:text through an attribute set, as layout inflation would.
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Continue").build()
        val button = LoadingButton(RuntimeEnvironment.getApplication(), attrs)
        val text = button.findViewById<TextView>(R.id.textView)
        val progress = button.findViewById<ProgressWheel>(R.id.progress)
        assertEquals("Continue", text.text.toString())
        assertEquals(View.VISIBLE, text.visibility)
        assertTrue(button.isClickable)

        button.loading = true
        assertEquals(View.VISIBLE, progress.visibility)
        // Checks only that the text is not VISIBLE, so either GONE or INVISIBLE passes.
        assertTrue(text.visibility != View.VISIBLE)
        assertFalse(button.isClickable)

        button.loading = false
        assertEquals(View.VISIBLE, text.visibility)
        assertTrue(progress.visibility != View.VISIBLE)
        assertTrue(button.isClickable)
    }

    @Test
    fun withoutAttributesTheTextIsEmpty() {
        // The one-argument constructor has no attributes, and loading starts false.
        val button = LoadingButton(RuntimeEnvironment.getApplication())
        assertEquals("", button.findViewById<TextView>(R.id.textView).text.toString())
        assertFalse(button.loading)
    }
}
