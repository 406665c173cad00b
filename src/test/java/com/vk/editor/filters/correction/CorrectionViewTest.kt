/*
 * Checks that CorrectionView's three tabs act as one group. A new view shows the filters panel
 * with its tab selected, and a click on another tab shows only that tab's panel and moves the
 * selection to it.
 */
package com.vk.editor.filters.correction

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CorrectionViewTest {
    /**
     * Visibility of the filters, corrections and HSL panels in that order, so the single true
     * marks the panel shown.
     */
    private fun CorrectionView.shown() = listOf(filtersView, correctionsView, hslView).map { it.visibility == View.VISIBLE }

    @Test
    fun oneTabAtATimeShowsItsPanel() {
        val view = CorrectionView(RuntimeEnvironment.getApplication())
        assertEquals(listOf(true, false, false), view.shown())
        assertTrue(view.filtersTab.isSelected)

        view.hslTab.performClick()
        assertEquals(listOf(false, false, true), view.shown())
        assertTrue(view.hslTab.isSelected)
        assertFalse(view.filtersTab.isSelected)

        view.correctionsTab.performClick()
        assertEquals(listOf(false, true, false), view.shown())
        assertEquals(listOf(false, true, false), listOf(view.filtersTab, view.correctionsTab, view.hslTab).map { it.isSelected })
    }
}
