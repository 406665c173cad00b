/*
 * Builds the reactions list view, fills its adapter, lays it out at chosen widths and checks the
 * grid's column count, the adapter's matching span count, the view's own item decoration and the
 * bound rows, first as cards, then as rows.
 */
package com.vk.reactions.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.vk.dto.reactions.ReactionMeta
import com.vk.dto.user.UserProfile
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.ReactionsAdapter

/** The list of who reacted: its columns follow its width, cards narrower than rows, one to four of them. */
@RunWith(RobolectricTestRunner::class)
class ReactionsPaginatedViewTest {
    /**
     * The theme is set on the application so views created from it get the theme's attributes.
     */
    private val context = RuntimeEnvironment.getApplication().apply { setTheme(R.style.VkIm_Theme) }

    private fun person(name: String) = UserProfile().apply { fullName = name }

    /**
     * Measure and layout run twice at the same size, so a change the view makes during the first
     * pass is laid out again before the checks read it.
     */
    private fun layOut(view: ReactionsPaginatedView, width: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, 800)
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, 800)
    }

    @Test
    fun cardsTakeAsManyColumnsAsTheirWidthAllowsAndRowsFewer() {
        val view = ReactionsPaginatedView(context, null)
        val adapter = ReactionsAdapter()
        // Bob's item has no reaction meta, so his row hides the reaction image, checked below.
        adapter.setItems(listOf(ReactionsAdapter.Item(person("Ann Lee"), ReactionMeta(1, "Like", null)), ReactionsAdapter.Item(person("Bob Stone"), null)))
        view.setAdapter(adapter)
        view.showList()
        view.setCards(true)
        // Four and a half card widths: four whole cards fit, giving 4 columns, the most the view
        // allows.
        val width = (ReactionsPaginatedView.getCardWidth() * 4.5f).toInt()
        layOut(view, width)

        val grid = view.recyclerView.layoutManager as GridLayoutManager
        assertEquals(4, grid.spanCount)
        assertEquals(4, adapter.spanCount)
        // The view's own decoration is the last one added to the recycler.
        assertSame(view.itemDecoration, view.recyclerView.getItemDecorationAt(view.recyclerView.itemDecorationCount - 1))
        assertEquals("Ann Lee", view.recyclerView.getChildAt(0).findViewById<TextView>(R.id.reaction_user_name).text.toString())
        assertEquals(View.GONE, view.recyclerView.getChildAt(1).findViewById<View>(R.id.reaction_image).visibility)

        view.setCards(false)
        layOut(view, width)
        assertEquals(2, (view.recyclerView.layoutManager as GridLayoutManager).spanCount)
        // Counts the view's own decoration: exactly one is left after switching, so switching does
        // not add it twice.
        assertEquals(1, view.recyclerView.itemDecorationCount - countOthers(view))
    }

    @Test
    fun aNarrowListKeepsOneColumn() {
        val view = ReactionsPaginatedView(context, null)
        view.setAdapter(ReactionsAdapter())
        // 100 px is narrower than one column, and the count still does not drop below 1.
        layOut(view, 100)
        assertEquals(1, (view.recyclerView.layoutManager as GridLayoutManager).spanCount)
    }

    private fun countOthers(view: ReactionsPaginatedView) =
        (0 until view.recyclerView.itemDecorationCount).count { view.recyclerView.getItemDecorationAt(it) !== view.itemDecoration }
}
