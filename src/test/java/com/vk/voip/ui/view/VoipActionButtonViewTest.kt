/*
 * Checks, under Robolectric, how the action button view is built from an attribute set and how it
 * responds to later setters. The button helper gives every view the same title, so each test
 * chooses only the layout style. The first test compares style 0, where the whole view takes
 * clicks, with style 1, where clicks go through an inner click area. The second test moves the
 * icon container through icon, progress and enabled changes in order, and each assertion depends
 * on the state the step before it left.
 */
package com.vk.voip.ui.view

import android.view.View
import android.widget.TextView
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VoipActionButtonViewTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Robolectric's attribute builder takes string values, so the style number is passed as text:
     * style 1 becomes "1".
     */
    private fun button(style: Int) = VoipActionButtonView(
        app,
        Robolectric.buildAttributeSet()
            .addAttribute(R.attr.title, "Share screen")
            .addAttribute(R.attr.layoutStyle, style.toString())
            .build()
    )

    @Test
    fun titleFromAttributesAndClicksByLayoutStyle() {
        var clicks = 0
        val plain = button(0).apply { setOnClickListener { clicks++ } }
        assertEquals("Share screen", plain.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Share screen", plain.contentDescription)
        assertTrue(plain.performClick())

        // The alternative layout takes clicks on its click area, not on the whole view.
        val alternative = button(1).apply { setOnClickListener { clicks++ } }
        // Both views share one counter: one click from plain, none from this call and one from the
        // click area, so it ends at 2.
        assertFalse(alternative.performClick())
        alternative.findViewById<View>(R.id.click_area).performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun iconContainerFollowsIconAndProgress() {
        val view = button(0)
        val container = view.findViewById<View>(R.id.icon_container)
        // No icon in the attributes: the icon and its container are hidden.
        assertEquals(View.GONE, container.visibility)

        view.setIcon(android.R.drawable.ic_menu_call)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.icon).visibility)
        assertEquals(View.VISIBLE, container.visibility)

        view.setProgressVisible(true)
        assertEquals(View.GONE, view.findViewById<View>(R.id.icon).visibility)
        assertEquals(View.VISIBLE, container.visibility)

        // Hiding the progress shows the icon view again; a zero icon id hides both.
        view.setProgressVisible(false)
        view.setIcon(0)
        assertEquals(View.GONE, container.visibility)

        view.isEnabled = false
        // A disabled view is expected to give its title an alpha of exactly 0.4, since the delta
        // is 0.
        assertEquals(0.4f, view.findViewById<View>(R.id.title).alpha, 0f)
        view.setTitle(0)
        assertEquals(null, view.contentDescription)
    }
}
