/*
 * Drives ReactionsInfoView through bind with hand-built reaction counters, then reads back its
 * child views, its visibility and the height it writes into its own layout params. Each view first
 * goes into a FrameLayout with height 0, so bind has params to change. The tests check the
 * top-three stack, the total text, the collapsed state, the state held open by a divider, and the
 * click path that opens either a dialog or a delegate. A last test checks the short and long
 * counter formats and that a phone-width screen gets the short one.
 */
package com.vk.newsfeed.impl.views

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.vk.core.util.Screen
import com.vk.core.view.PhotoStackView
import com.vk.dto.reactions.ItemReactions
import com.vk.dto.reactions.ReactionMeta
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import xsna.CounterFormatter
import xsna.ReactionsPreviewSource

/** The reactions strip of a feed row: the most given reactions, their total, and the list on a click. */
@RunWith(RobolectricTestRunner::class)
class ReactionsInfoViewTest {
    /**
     * An AppCompat theme is needed because the click opens an androidx AlertDialog, which requires
     * one.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light)

    /**
     * Minimal source whose only content is the reactions passed in, null included.
     */
    private class Item(override val itemReactions: ItemReactions?) : ReactionsPreviewSource

    /**
     * Each pair becomes a counter whose reaction id is its index, so the ids are 0, 1, 2 … in
     * argument order.
     */
    private fun reactions(vararg counts: Pair<String, Int>) =
        ItemReactions(counts.mapIndexed { i, (title, n) -> ItemReactions.Counter(ReactionMeta(i, title, null), n) })

    private fun view() = ReactionsInfoView(context).also {
        FrameLayout(context).addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
    }

    @Test
    fun aRowWithReactionsShowsTheTopThreeAndTheirTotalAndARowWithoutCollapses() {
        val view = view()
        view.setInsetTop(Screen.dp(8))
        // Counts 5, 3, 0, 1 and 2 total 11. The stack holds three pictures, and the height is the
        // 40 dp row plus the 8 dp top inset.
        view.bind(Item(reactions("like" to 5, "fire" to 3, "sad" to 0, "lol" to 1, "wow" to 2)), null, null)
        val stack = view.findViewById<PhotoStackView>(R.id.photo_stack)
        val counter = view.findViewById<TextView>(R.id.counter)
        assertEquals(3, stack.count)
        assertEquals("11", counter.text.toString())
        assertEquals("Reactions: 11", view.findViewById<View>(R.id.preview_container).contentDescription)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(Screen.dp(40) + Screen.dp(8), view.layoutParams.height)

        // A single zero counter collapses the row: the preview is hidden, the view is gone and its
        // height is set to 0.
        view.bind(Item(reactions("like" to 0)), null, null)
        assertEquals(View.GONE, view.findViewById<View>(R.id.preview_container).visibility)
        assertEquals(View.GONE, view.visibility)
        assertEquals(0, view.layoutParams.height)

        // a divider height keeps the empty row open
        view.setDividerHeight(Screen.dp(4))
        view.bind(Item(null), null, null)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.layoutParams.height)
    }

    @Test
    fun aClickListsTheReactionsMostGivenFirstUnlessADelegateTakesIt() {
        val view = view()
        // Reactions are listed most given first, 1500 before 2, and the long format groups
        // thousands with a space.
        view.bind(Item(reactions("like" to 2, "fire" to 1500)), null, null)
        // past the app's repeated-click guard of an earlier click
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        view.findViewById<View>(R.id.preview_container).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("fire 1 500\nlike 2", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.dismiss()

        var delegated = 0
        // With a delegate set, the click goes to it once and no dialog opens.
        view.setOnClickListenerDelegate { delegated++ }
        // Clears the remembered dialog, so the null check below only sees what this click opened.
        ShadowDialog.reset()
        view.findViewById<View>(R.id.preview_container).performClick()
        assertEquals(1, delegated)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun countersAreShortenedBelowTabletWidths() {
        assertEquals("999", CounterFormatter.formatShort(999))
        // 1299 gives 1.2K, not 1.3K, so the decimal is cut, not rounded. 15,600 likewise gives
        // 15K, with no decimal at all.
        assertEquals("1.2K", CounterFormatter.formatShort(1_299))
        assertEquals("15K", CounterFormatter.formatShort(15_600))
        assertEquals("2.5M", CounterFormatter.formatShort(2_500_000))
        assertEquals("1 234 567", CounterFormatter.formatLong(1_234_567))
        // Precondition for the last check: the screen must be narrower than 768 dp, the width
        // below which the test name says the short form applies.
        assertTrue(Screen.widthDp() < 768)
        assertEquals("1.2K", view().formatCounter(1_234).toString())
    }
}
