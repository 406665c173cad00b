/*
 * Robolectric test for VKModalSpinner. It gives the spinner two icon items and checks that
 * updateSelection shows the first item's label and icon. Clicking the spinner opens a bottom sheet
 * dialog fragment tagged "spinner_bottom_sheet". Clicking a row in that sheet selects the row,
 * updates the label, hides the icon when the item has none, and removes the sheet.
 */
package com.vk.core.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.vk.core.util.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VKModalSpinnerTest {

    /**
     * Depth-first search of the view tree for a TextView whose text matches exactly; returns the
     * first match or null.
     */
    private fun findText(root: View, text: String): TextView? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    /**
     * Builds an icon item whose value is a string resource id and whose icon is a drawable
     * resource id.
     */
    private fun item(value: Int, icon: Int) = VKModalSpinner.SpinnerItem.IconSpinnerItem().apply {
        this.value = value
        iconRes = icon
    }

    @Test
    fun pickingFromTheSheetChangesTheSelection() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The shared application context is set before the spinner is created.
        AppContextHolder.context = activity.application
        val spinner = VKModalSpinner(activity)
        activity.setContentView(spinner)
        // The second item uses -1 as its icon, which the later assert expects to leave the icon
        // view gone.
        spinner.items = listOf(item(android.R.string.ok, android.R.drawable.ic_menu_add), item(android.R.string.cancel, -1))
        spinner.updateSelection()
        val label = spinner.findViewById<TextView>(R.id.spinner_value)!!
        val icon = spinner.findViewById<View>(R.id.spinner_icon)!!
        assertEquals(activity.getString(android.R.string.ok), label.text.toString())
        assertEquals(View.VISIBLE, icon.visibility)

        spinner.performClick()
        // Idling lets the dialog fragment transaction run so the sheet and its dialog exist before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("spinner_bottom_sheet") as DialogFragment
        // The rows are searched for in the dialog window's decor view, since the sheet is shown in
        // a separate window.
        val row = findText(sheet.dialog!!.window!!.decorView, activity.getString(android.R.string.cancel))
        assertNotNull(row)
        row!!.performClick()
        // Idling again lets the selection change and the sheet's removal finish before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, spinner.selectedIx)
        assertEquals(activity.getString(android.R.string.cancel), label.text.toString())
        assertEquals("no icon for iconRes -1", View.GONE, icon.visibility)
        assertNull(activity.supportFragmentManager.findFragmentByTag("spinner_bottom_sheet"))
    }
}
