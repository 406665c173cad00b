/*
 * Shows the reviews sheet through its Builder over a bare FragmentActivity and checks what its
 * dialog displays. Every test goes through show(), which builds the sheet with the given texts, an
 * info icon and the cancel string as the button label, then drains the main looper before any view
 * lookup.
 */
package com.vk.ecomm.common.communities.dialogs

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import xsna.R

/**
 * The community reviews sheet, shown through its builder over an activity.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityReviewsModalBottomSheetTest {
    /**
     * One activity per test instance, created, started and resumed by setup(), hosts every sheet
     * the test shows.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun show(title: String?, description: String?): CommunityReviewsModalBottomSheet {
        val sheet = CommunityReviewsModalBottomSheet.Builder(
            title, description, android.R.drawable.ic_dialog_info, android.R.string.cancel, activity
        ).show() as CommunityReviewsModalBottomSheet
        // Draining the main looper runs the pending show work, so callers can read sheet.dialog
        // with !!.
        shadowOf(Looper.getMainLooper()).idle()
        return sheet
    }

    @Test
    fun sheetShowsItsTextsAndTheButtonCloses() {
        val sheet = show("Reviews are on", "Members can now rate the community")
        val dialog = sheet.dialog!!
        assertTrue(dialog.isShowing)
        val title = dialog.findViewById<TextView>(R.id.title)
        assertEquals("Reviews are on", title.text.toString())
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals("Members can now rate the community", dialog.findViewById<TextView>(R.id.description).text.toString())
        val ok = dialog.findViewById<TextView>(R.id.ok_button)
        assertEquals(activity.getString(android.R.string.cancel), ok.text.toString())

        ok.performClick()
        // Dismissal also passes through the main looper, so isShowing is expected false only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun missingTextsAreHidden() {
        val dialog = show("Only a title", null).dialog!!
        assertEquals(View.VISIBLE, dialog.findViewById<TextView>(R.id.title).visibility)
        // A null description hides its view entirely (GONE), while the given title stays visible.
        assertEquals(View.GONE, dialog.findViewById<TextView>(R.id.description).visibility)
    }
}
