/*
 * Opens FaveNewFragment through its Builder on the seed of FaveAllFragmentTest, with each test
 * choosing one type or tag. Tests then use settle to wait for rows, the empty view or the error
 * view of the RecyclerPaginatedView, and titles reads only the rows that have the bookmark menu.
 * The cases are filtering by type, a tag with no bookmarks, removal through the popup menu until
 * the list is empty, products in a two-span grid behind a market row, and a failed load.
 */
package com.vk.fave.fragments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.fave.entities.FaveSource
import com.vk.fave.entities.FaveTag
import com.vk.fave.entities.FaveType
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** The bookmarks of one kind or tag, opened through the screen's builder against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class FaveNewFragmentTest {
    @get:Rule
    val app = ClipsScreenRule(FaveAllFragmentTest.SEED, signedIn = 1)

    /**
     * Returns the paginated frame rather than its list, so tests can check the empty and error
     * views as well as the RecyclerView.
     */
    private fun open(builder: FaveNewFragment.Builder): RecyclerPaginatedView {
        val fragment = app.open<FaveNewFragment>(builder.createIntent(RuntimeEnvironment.getApplication()))
        return fragment.requireView().findViewById(R.id.rpb_list)
    }

    private fun titles(list: RecyclerView): List<String> = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { it.findViewById<View>(R.id.fave_menu) != null }
        .map { it.findViewById<TextView>(R.id.title).text.toString() }

    @Test
    fun aKindShowsOnlyItsBookmarks() {
        // Only one seeded bookmark is an article, so one title is expected.
        val list = open(FaveNewFragment.Builder().withSource(FaveSource.MENU).withType(FaveType.ARTICLE)).recyclerView
        app.settle { titles(layOut(list)).isNotEmpty() }
        assertEquals(listOf("Club rules"), titles(list))
    }

    @Test
    fun aTagWithNoBookmarksShowsTheEmptyState() {
        val frame = open(FaveNewFragment.Builder().withTag(FaveTag(9, "travel")))
        app.settle { frame.emptyView.visibility == View.VISIBLE }
        assertEquals(listOf("No bookmarks with this tag"), shownTexts(frame))
    }

    @Test
    fun theMenuTakesTheBookmarkBackAndTheListEmpties() {
        val frame = open(FaveNewFragment.Builder().withType(FaveType.LINK))
        val list = frame.recyclerView
        // The LINK type keeps the Docs link; user 2's link never shows.
        app.settle { titles(layOut(list)) == listOf("Docs") }

        // The first child that has a menu is the Docs row, the only bookmark listed here.
        list.getChildAt((0 until list.childCount).first { list.getChildAt(it).findViewById<View>(R.id.fave_menu) != null })
            .findViewById<View>(R.id.fave_menu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.fave_remove))
        // With its only bookmark gone, the list falls back to its empty view.
        app.settle { frame.emptyView.visibility == View.VISIBLE }

        assertEquals(listOf(1L, 3L, 4L), app.server.store().all("fave_items").map { it.getLong("id") })
        assertTrue(titles(layOut(list)).isEmpty())
    }

    @Test
    fun goodsShowInAGridAfterTheMarketInvitation() {
        // A product bookmark is added to the store directly, before the screen opens, since the
        // shared seed has none.
        app.server.store().add("fave_items", org.json.JSONObject(
            """{"id": 5, "user_id": 1, "type": "product", "added_date": 400, "tags": [],
               "product": {"id": 21, "owner_id": -5, "title": "Blue mug"}}"""
        ))
        val list = open(FaveNewFragment.Builder().withType(FaveType.PRODUCT)).recyclerView
        app.settle { titles(layOut(list)) == listOf("Blue mug") }

        // Products lay out in a grid with two spans, and rowTexts reads the market row's title
        // before the product's title.
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("More goods in the market", "Blue mug"), rowTexts(list, R.id.title))
    }

    @Test
    fun aFailedLoadShowsTheErrorView() {
        app.server.close()
        val frame = open(FaveNewFragment.Builder().withType(FaveType.POST))
        app.settle { frame.errorView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, frame.errorView.visibility)
    }
}
