/*
 * Opens FaveAllFragment from intents built by its Builder, against the rule's server. The server
 * is seeded with the signed-in user 1, two saved pages and four bookmarks, one of which belongs to
 * user 2. Tests use settle to wait until the RecyclerView inside RecyclerPaginatedView holds the
 * expected rows, then read texts off the laid-out children. Filters by source, tag and type are
 * set through the Builder or its arguments. Removal goes through a row's popup menu, and a closed
 * server leads to the error view. SEED is shared with FaveNewFragmentTest.
 */
package com.vk.fave.fragments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.fave.entities.FaveSource
import com.vk.fave.entities.FaveTag
import com.vk.fave.entities.FaveType
import com.vk.fave.requests.FaveAddLink
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import common.TimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** The bookmarks screen, opened through its builder against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class FaveAllFragmentTest {
    @get:Rule
    val app = ClipsScreenRule(SEED, signedIn = 1)

    /** Opens the screen of [builder] and waits for its list to hold [rows] rows. */
    private fun open(builder: FaveAllFragment.Builder, rows: Int): RecyclerView {
        val fragment = app.open<FaveAllFragment>(builder.createIntent(RuntimeEnvironment.getApplication()))
        val list = fragment.requireView().findViewById<RecyclerPaginatedView>(R.id.rpb_list).recyclerView
        // The check repeats under settle until there are laid-out children and the adapter holds
        // exactly rows items.
        app.settle { layOut(list).childCount > 0 && list.adapter!!.itemCount == rows }
        return layOut(list)
    }

    /** The titles of the bookmark rows, the rows with a menu. */
    private fun titles(list: RecyclerView): List<String> = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { it.findViewById<View>(R.id.fave_menu) != null }
        .map { it.findViewById<TextView>(R.id.title).text.toString() }

    @Test
    fun showsTheSavedPagesAndTheBookmarksNewestFirst() {
        // Only user 1's bookmarks appear, ordered by added_date 200, 150, 100; the one dated 300
        // belongs to user 2, and its title is absent.
        val list = open(FaveAllFragment.Builder().withSource(FaveSource.MENU), 5)

        val res = list.resources
        assertEquals(
            listOf(
                "Bookmarks", "Boris Orlov", "Club", "Club rules", "Club · " + TimeFormatter.formatDate(200, res),
                "Trip notes", "Boris Orlov · " + TimeFormatter.formatDate(150, res), "Docs", TimeFormatter.formatDate(100, res),
            ),
            shownTexts(list),
        )
    }

    @Test
    fun aTagShowsOnlyItsBookmarksAndTellsWhenItHasNone() {
        // Tag 3 is carried only by the link dated 100, so it is the only title here, and the
        // missing group name shows that the saved pages aren't listed.
        val list = open(FaveAllFragment.Builder().withTag(FaveTag(3, "work")), 2)
        assertEquals(listOf("Docs"), titles(list))
        assertTrue(shownTexts(list).none { it == "Club" })
        // closeLast closes this screen before the second one opens on the same rule.
        app.closeLast()

        val empty = app.open<FaveAllFragment>(FaveAllFragment.Builder().withTag(FaveTag(9, "travel")).createIntent(RuntimeEnvironment.getApplication()))
        val frame = empty.requireView().findViewById<RecyclerPaginatedView>(R.id.rpb_list)
        // Tag 9 is on no bookmark, so the list stays empty and the wait is for the empty view
        // instead of rows.
        app.settle { frame.emptyView.visibility == View.VISIBLE }
        assertEquals(listOf("No bookmarks with this tag"), shownTexts(frame))
    }

    @Test
    fun aKindShowsOnlyItsBookmarks() {
        // The kind goes into the builder's arguments directly under fave_type; with ARTICLE, only
        // the one article is left.
        val builder = FaveAllFragment.Builder().apply { arguments.putSerializable("fave_type", FaveType.ARTICLE) }
        val list = open(builder, 2)
        assertEquals(listOf("Club rules"), titles(list))
    }

    @Test
    fun theMenuTakesTheBookmarkBack() {
        val list = open(FaveAllFragment.Builder(), 5)
        // The Docs row is found by its title among the laid-out children.
        val link = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.title)?.text == "Docs" }

        link.findViewById<View>(R.id.fave_menu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's click listener is called directly with the remove item, as a tap on that
        // menu entry would call it.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.fave_remove))
        // The wait ends once the server's fave_items drops from four items to three.
        app.settle { app.server.store().all("fave_items").size == 3 }

        // Item 2, the Docs link, is gone, and user 2's item 3 is untouched.
        assertEquals(listOf(1L, 3L, 4L), app.server.store().all("fave_items").map { it.getLong("id") })
        // The list changes after the removal, so a second wait holds until only the two remaining
        // titles are laid out.
        app.settle { titles(layOut(list)) == listOf("Club rules", "Trip notes") }
        assertEquals(listOf("Club rules", "Trip notes"), titles(list))
    }

    @Test
    fun aLinkSavedThroughFaveAddLinkIsListed() {
        // The link is saved with executeSync before the screen opens, so the first load already
        // includes it; its title comes from the link preview seeded for that address.
        FaveAddLink("https://shop.example/item/5", FaveAddLink.LinkType.ALIEXPRESS_PRODUCT, "feed").executeSync()
        val list = open(FaveAllFragment.Builder(), 6)
        // The new bookmark leads the titles, ahead of the three seeded ones.
        assertEquals(listOf("Red kettle", "Club rules", "Trip notes", "Docs"), titles(list))
    }

    @Test
    fun aFailedLoadShowsTheErrorView() {
        // Closing the server before the screen opens makes the first load fail.
        app.server.close()
        val fragment = app.open<FaveAllFragment>(FaveAllFragment.Builder().createIntent(RuntimeEnvironment.getApplication()))
        val frame = fragment.requireView().findViewById<RecyclerPaginatedView>(R.id.rpb_list)
        app.settle { frame.errorView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, frame.errorView.visibility)
    }

    companion object {
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}
            ],
            "groups": [{"id": 5, "name": "Club"}],
            "link_previews": [{"id": 1, "url": "https://shop.example/item/5", "title": "Red kettle"}],
            "fave_pages": [
                {"id": 1, "user_id": 1, "type": "user", "page_id": 2},
                {"id": 2, "user_id": 1, "type": "group", "page_id": 5}
            ],
            "fave_items": [
                {"id": 1, "user_id": 1, "type": "article", "added_date": 200, "tags": [],
                 "article": {"id": 11, "owner_id": -5, "title": "Club rules", "url": "https://example.org/@club-rules"}},
                {"id": 2, "user_id": 1, "type": "link", "added_date": 100, "tags": [{"id": 3, "name": "work"}],
                 "link": {"url": "https://docs.example.org", "title": "Docs"}},
                {"id": 3, "user_id": 2, "type": "link", "added_date": 300, "tags": [],
                 "link": {"url": "https://boris.example.org", "title": "Boris's link"}},
                {"id": 4, "user_id": 1, "type": "post", "added_date": 150, "tags": [],
                 "post": {"id": 7, "owner_id": 2, "from_id": 2, "date": 90, "text": "Trip notes", "is_favorite": true}}
            ]
        }"""
    }
}
