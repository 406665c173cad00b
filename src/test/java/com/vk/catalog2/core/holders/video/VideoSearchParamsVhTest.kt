/*
 * Drives VideoSearchParamsVh with a VideoSearchFilter shared with the test, a results view whose
 * bottom padding the holder sets, a reload counter, and a callback that records whether the filter
 * is default. showFilters opens a ModalBottomSheet on the activity, and confirming it writes the
 * choices into the filter, reloads once and shows a summary panel over the results. Closing the
 * panel resets the filter, removes the padding, reloads and reports default, and hiding it also
 * resets the filter. A filter with choices before creation shows the panel at once, while with no
 * activity neither sheet nor panel appears.
 */
package com.vk.catalog2.core.holders.video

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.vk.catalog2.core.R
import com.vk.catalog2.video.VideoFilterView
import com.vk.catalog2.video.VideoSearchFilter
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoSearchParamsVhTest {

    /**
     * Built on first use; the third test builds it only to check that no sheet was added to it.
     */
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    private val results by lazy { View(activity) }
    private val filter = VideoSearchFilter()
    private var reloads = 0
    /**
     * One entry per callback, holding whether the filter is default at that moment.
     */
    private val defaults = mutableListOf<Boolean>()

    private fun holder(inflater: LayoutInflater = LayoutInflater.from(activity)): Pair<VideoSearchParamsVh, View> {
        // The first lambda supplies the view to pad, and the second counts reloads.
        val vh = VideoSearchParamsVh({ results }, { reloads++ }, filter)
        vh.callback = { defaults += it }
        return vh to vh.createView(inflater, null, null)
    }

    /**
     * Depth-first search for the first VideoFilterView under a view.
     */
    private fun filterView(v: View): VideoFilterView? = when (v) {
        is VideoFilterView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { filterView(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun filtersChosenInTheSheetShowOverTheResultsAndClosingThePanelResetsThem() {
        val (vh, view) = holder()
        val panel = view.findViewById<View>(R.id.search_parameters_view)
        assertEquals(View.GONE, panel.visibility)

        vh.showFilters()
        // The sheet is added by a fragment transaction, which runs only when the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.fragments.single() as ModalBottomSheet
        val choices = filterView(sheet.dialog!!.window!!.decorView)!!
        // A fresh filter opens the sheet with safe search checked.
        assertTrue(choices.safeSearch.isChecked)
        choices.hd.isChecked = true
        // Sort position 0 appears as "By date" in the summary.
        choices.sortOrder.setSelection(0)
        // button1 is the dialog's positive button.
        sheet.dialog!!.findViewById<Button>(android.R.id.button1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(filter.hd)
        assertEquals(0, filter.sortOrder)
        assertEquals(1, reloads)
        assertEquals(View.VISIBLE, panel.visibility)
        // The summary lists the sort first, then quality, joined with ", ".
        assertEquals("By date, hD", view.findViewById<TextView>(R.id.search_parameters).text.toString())
        assertTrue(results.paddingBottom > 0)
        // One callback so far, false because hd and the sort differ from the defaults.
        assertEquals(listOf(false), defaults)

        // Closing resets the filter, hides the panel, removes the padding and reloads a second
        // time, reporting true.
        view.findViewById<View>(R.id.search_parameters_close).performClick()
        assertTrue(filter.isDefault())
        assertEquals(View.GONE, panel.visibility)
        assertEquals(0, results.paddingBottom)
        assertEquals(2, reloads)
        assertEquals(listOf(false, true), defaults)
    }

    @Test
    fun aFilterWithChoicesShowsAtOnceAndHidingThePanelDropsThem() {
        // Set before the holder exists, so the panel shows at creation; duration -1 reads "Short".
        filter.withSubtitles = true
        filter.duration = -1
        val (vh, view) = holder()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.search_parameters_view).visibility)
        assertEquals("Short, with subtitles", view.findViewById<TextView>(R.id.search_parameters).text.toString())

        // Hiding the panel also resets the filter.
        vh.setVisible(false)
        assertTrue(filter.isDefault())
        assertEquals(View.GONE, view.findViewById<View>(R.id.search_parameters_view).visibility)
    }

    @Test
    fun withoutAnActivityNoSheetOrPanelShows() {
        filter.hd = true
        // The application context is not an activity, so there is no host for the sheet.
        val (vh, view) = holder(LayoutInflater.from(RuntimeEnvironment.getApplication()))
        vh.showFilters()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.GONE, view.findViewById<View>(R.id.search_parameters_view).visibility)
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
        // hd stays set and no reload happens, even though the filter is not default.
        assertFalse(filter.isDefault())
        assertEquals(0, reloads)
    }
}
