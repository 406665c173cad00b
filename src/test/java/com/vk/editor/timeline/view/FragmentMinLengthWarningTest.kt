/*
 * Covers FragmentMinLengthWarning's text and its close button. Milliseconds are shown as seconds
 * with one decimal and a comma, so 1500 gives 1,5 and 2000 gives 2,0. A click on close calls
 * onClickListener once and hides the view.
 */
package com.vk.editor.timeline.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.syvitix.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FragmentMinLengthWarningTest {
    @Test
    fun showsTheMinimumInSecondsAndHidesOnClose() {
        val warning = FragmentMinLengthWarning(RuntimeEnvironment.getApplication())
        assertEquals("1,5", warning.formatSeconds(1500))
        warning.setMinFragmentRange(2000)
        assertEquals("A fragment must be at least 2,0 s long", warning.findViewById<TextView>(R.id.warning_text).text.toString())

        var closed = 0
        warning.onClickListener = { closed++ }
        warning.setVisibility(true)
        warning.findViewById<View>(R.id.warning_close).performClick()
        // The callback count and the GONE visibility are checked only after the main looper has
        // run its queued work.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, closed)
        assertEquals(View.GONE, warning.visibility)
    }
}
