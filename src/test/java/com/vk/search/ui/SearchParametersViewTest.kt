/*
 * Builds SearchParametersView directly in a bare AppCompat activity. It checks that the parameters
 * text is shown, that a tap on the close button reaches the listener exactly once, and that the
 * panel height equals the theme's action bar size in pixels.
 */
package com.vk.search.ui

import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchParametersViewTest {

    @Test
    fun showsTheParametersAndHandsOnTheCloseTap() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        // The AppCompat theme is set before the view is built so that the theme attributes it
        // reads resolve.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val view = SearchParametersView(activity, null)
        var closed = 0

        view.setParameters("Moscow, from 18 to 25")
        view.setOnCloseClickListener { closed++ }
        view.findViewById<android.view.View>(R.id.close_button).performClick()

        assertEquals("Moscow, from 18 to 25", view.findViewById<TextView>(R.id.parameters_text).text.toString())
        assertEquals(1, closed)
        val value = TypedValue()
        // The expected height is computed the same way from the activity's theme. The check that
        // it is positive makes sure the final comparison is not of two zeros.
        activity.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)
        val expected = TypedValue.complexToDimensionPixelSize(value.data, activity.resources.displayMetrics)
        assertTrue(expected > 0)
        assertEquals(expected, view.panelHeight)
    }
}
