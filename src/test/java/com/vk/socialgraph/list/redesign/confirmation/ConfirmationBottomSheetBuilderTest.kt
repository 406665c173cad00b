/*
 * Builds the confirmation bottom sheet on a bare activity and checks the variant's texts, the
 * button order and the screen it reports to UiTracker. It also checks that a button runs only its
 * own action and dismisses the sheet. create() shows the dialog, which ShadowDialog then returns
 * as the latest one. A second test pins ExperimentVariant.fromIndex to the zero-based indexes 0 to
 * 2.
 */
package com.vk.socialgraph.list.redesign.confirmation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.vk.core.ui.tracking.UiTracker
import com.vk.im.R
import com.vk.stat.scheme.SchemeStat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConfirmationBottomSheetBuilderTest {

    /**
     * Flattens the tree in pre-order, each group before its children, so texts and buttons come
     * out in layout order.
     */
    private fun views(root: View): List<View> =
        if (root is ViewGroup) listOf(root) + (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf(root)

    @Test
    fun sheetShowsTheVariantTextsAndRunsTheChosenAction() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val clicks = ArrayList<String>()
        ConfirmationBottomSheetBuilder(activity, ConfirmationBottomSheetBuilder.ExperimentVariant.Variant2)
            .setPrimaryAction { clicks.add("primary") }
            .setSecondaryAction { clicks.add("secondary") }
            .create()

        val dialog = ShadowDialog.getLatestDialog()
        val shown = views(dialog.window!!.decorView)
        // Button is a TextView subclass, so buttons are filtered out to leave only the title and
        // subtitle.
        val texts = shown.filterIsInstance<TextView>().filter { it !is Button }.map { it.text.toString() }
        assertEquals(
            listOf(activity.getString(R.string.confirmation_title_variant2), activity.getString(R.string.confirmation_subtitle_variant2)),
            texts
        )
        val buttons = shown.filterIsInstance<Button>()
        assertEquals(
            listOf(activity.getString(R.string.confirmation_primary_action), activity.getString(R.string.confirmation_secondary_action)),
            buttons.map { it.text.toString() }
        )
        // Showing the sheet sets the tracker's current screen to the contacts import screen.
        assertEquals(SchemeStat.EventScreen.REGISTRATION_IMPORT_CONTACTS, UiTracker.currentScreen()!!.screen)

        // Index 1 is the secondary button, since the primary one comes first in the layout.
        buttons[1].performClick()
        assertEquals(listOf("secondary"), clicks)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun onlyTheThreeKnownIndexesPickAVariant() {
        // Index 2 gives Variant3, so indexes are zero-based. Both 3 and -1 give null.
        assertEquals(ConfirmationBottomSheetBuilder.ExperimentVariant.Variant3, ConfirmationBottomSheetBuilder.ExperimentVariant.fromIndex(2))
        assertNull(ConfirmationBottomSheetBuilder.ExperimentVariant.fromIndex(3))
        assertNull(ConfirmationBottomSheetBuilder.ExperimentVariant.fromIndex(-1))
    }
}
