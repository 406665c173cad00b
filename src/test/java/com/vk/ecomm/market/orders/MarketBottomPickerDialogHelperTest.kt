/*
 * Tests call MarketBottomPickerDialogHelper.showDialog on a plain FragmentActivity with three
 * PickerItems, each of which logs its title into chosen. show then finds the single
 * ModalBottomSheet and lays out its list. The tests check that the checked row has an end drawable
 * and the disabled row ignores clicks. A choice runs its action and closes the sheet. The
 * description line appears only when given, and clicking it runs the extra action and closes the
 * sheet.
 */
package com.vk.ecomm.market.orders

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import xsna.PickerItem

/**
 * The market's picker sheet: its rows, a choice that runs its action and closes the sheet, a
 * disabled row that does nothing, and the description line that runs the extra action.
 */
@RunWith(RobolectricTestRunner::class)
class MarketBottomPickerDialogHelperTest {
    /**
     * Log of the actions that ran; JUnit makes a new instance per test, so it starts empty each
     * time.
     */
    private val chosen = mutableListOf<String>()
    /**
     * Built when the test instance is created, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun show(description: String?): Pair<ModalBottomSheet, RecyclerView> {
        // Courier is checked, Pickup point is disabled, and Post is plain; the last lambda of
        // showDialog logs "reset".
        val items = listOf(
            PickerItem("Courier", isChecked = true) { chosen.add("Courier") },
            PickerItem("Pickup point", isEnabled = false) { chosen.add("Pickup point") },
            PickerItem("Post") { chosen.add("Post") },
        )
        MarketBottomPickerDialogHelper.showDialog(activity, items, "Delivery", description) { chosen.add("reset") }
        // Lets the sheet's fragment transaction run before the fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle()
        // single() throws unless exactly one sheet is attached.
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<ModalBottomSheet>().single()
        val list = sheet.dialog!!.findViewById<RecyclerView>(R.id.list)
        // Measuring with an exact width and a height of at most 1920, then laying out, creates the
        // row views that getChildAt reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        return sheet to list
    }

    /**
     * The title TextView of the i-th laid-out row.
     */
    private fun row(list: RecyclerView, i: Int) = list.getChildAt(i).findViewById<TextView>(R.id.title)

    /**
     * Drains the looper first so a posted dismissal has taken effect before isShowing is read.
     */
    private fun isShowing(sheet: ModalBottomSheet): Boolean {
        shadowOf(Looper.getMainLooper()).idle()
        return sheet.dialog?.isShowing == true
    }

    @Test
    fun rowsShowTheItemsAndAChoiceRunsItsActionAndCloses() {
        val (sheet, list) = show(null)

        assertEquals(listOf("Courier", "Pickup point", "Post"), (0 until list.childCount).map { row(list, it).text.toString() })
        // Index 2 of the relative compound drawables is the end drawable: it is present on the
        // checked Courier row and absent on Post.
        assertNotNull(row(list, 0).compoundDrawablesRelative[2])
        assertNull(row(list, 2).compoundDrawablesRelative[2])
        assertFalse(row(list, 1).isEnabled)

        // Tapping the disabled row runs no action and leaves the sheet open.
        list.getChildAt(1).performClick()
        assertTrue(chosen.isEmpty())
        assertTrue(isShowing(sheet))

        list.getChildAt(2).performClick()
        assertEquals(listOf("Post"), chosen)
        assertFalse(isShowing(sheet))
    }

    @Test
    fun theDescriptionRunsTheExtraActionOnlyWhenGiven() {
        val (plain, _) = show(null)
        assertTrue(texts(plain.dialog!!.window!!.decorView).none { it == "Reset choice" })
        // The plain sheet is dismissed before the second show, whose looper idle lets the
        // dismissal complete so single() finds only the new sheet.
        plain.dismiss()

        val (sheet, _) = show("Reset choice")
        val action = findText(sheet.dialog!!.window!!.decorView, "Reset choice")!!
        action.performClick()
        assertEquals(listOf("reset"), chosen)
        assertFalse(isShowing(sheet))
    }

    /**
     * Collects the text of every TextView under view, depth-first.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first TextView whose text equals text exactly, searching depth-first; returns
     * null if none matches.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
