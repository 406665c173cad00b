/*
 * Launches the wishes screen from the intent that createNavigation builds around a caller's list,
 * then reads the story ids of the adapter's BirthdayWishItem entries. The seed holds four wishes
 * for user 1, 11 to 14, with dates falling from 400 to 100; it also holds one wish, 15, for user 2
 * and user 1's own story 21. Pages arrive asynchronously, so each test waits through the rule's
 * settle before reading the list.
 */
package com.vk.stories.editor.birthdays.archive

import android.os.Looper
import androidx.recyclerview.widget.GridLayoutManager
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.data.VKList
import com.vk.dto.stories.model.StoryEntry
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import com.vk.stories.StoryViewDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import xsna.BirthdayWishItem
import xsna.BirthdayWishesAdapter

/**
 * The birthday wishes grid, opened through the screen's navigation with the wishes the caller had:
 * those first, then the next pages of stories.getBirthdayWishes; a cell opens its story in the
 * viewer, and the archive action opens the user's own stories.
 */
@RunWith(RobolectricTestRunner::class)
class StoryBirthdayWishesFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(
        """{"users": [
            {"id": 1, "first_name": "Anna", "last_name": "Lebedeva"},
            {"id": 2, "first_name": "Boris", "last_name": "Orlov"}],
           "stories": [
            {"id": 11, "owner_id": 2, "date": 400, "birthday_wish_user_id": 1},
            {"id": 12, "owner_id": 2, "date": 300, "birthday_wish_user_id": 1},
            {"id": 13, "owner_id": 2, "date": 200, "birthday_wish_user_id": 1},
            {"id": 14, "owner_id": 2, "date": 100, "birthday_wish_user_id": 1},
            {"id": 15, "owner_id": 2, "date": 500, "birthday_wish_user_id": 2},
            {"id": 21, "owner_id": 1, "date": 600}]}""",
        signedIn = 1,
    )
    /**
     * Getters, so each read goes to the rule's current server and controller.
     */
    private val server get() = rule.server
    private val controller get() = rule.controller
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * A minimal entry with only an id and owner 2, enough to serve as a preloaded wish.
     */
    private fun story(id: Int) = StoryEntry(JSONObject().put("id", id).put("owner_id", 2))

    private fun open(preloaded: VKList<StoryEntry>): RecyclerPaginatedView {
        val activity = rule.launch(StoryBirthdayWishesFragment.createNavigation(preloaded).createIntent(app))
        val list = activity.findViewById<RecyclerPaginatedView>(R.id.list)
        assertNotNull(list)
        return list
    }

    private fun settle(condition: () -> Boolean) = rule.settle(condition)

    /**
     * Every adapter item must be a BirthdayWishItem, or the cast throws.
     */
    private fun RecyclerPaginatedView.wishIds(): List<Int> {
        val adapter = adapter as BirthdayWishesAdapter
        return (0 until adapter.itemCount).map { (adapter.getItem(it) as BirthdayWishItem).story.id }
    }

    @Test
    fun showsThePreloadedWishesThenPagesOnFromTheirCursor() {
        // The cursor 2 sits after the two preloaded wishes, so the next page adds 13 and 14 for
        // four in all. Story 15 is user 2's wish and 21 is no wish, so neither appears.
        val preloaded = VKList(listOf(story(11), story(12))).apply { setNextFrom("2") }
        val list = open(preloaded)
        settle { list.adapter!!.itemCount == 4 }

        assertEquals(listOf(11, 12, 13, 14), list.wishIds())
        // The grid lays the wishes out three to a row.
        assertEquals(3, (list.recyclerView.layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun withoutPreloadedWishesTheFirstPageComesFromTheServer() {
        // With an empty list the first page comes from the server and gives the same four ids,
        // newest date first.
        val list = open(VKList())
        settle { list.adapter!!.itemCount == 4 }

        assertEquals(listOf(11, 12, 13, 14), list.wishIds())
    }

    @Test
    fun aTappedWishOpensItsStoryInTheViewer() {
        // No next cursor is set here, and the test waits only for the two preloaded wishes.
        val list = open(VKList(listOf(story(11), story(12))))
        settle { list.adapter!!.itemCount == 2 }
        val rows = list.recyclerView
        // Laid out so that the view holder at position 1 exists to be tapped.
        rows.measure(1080, 1920)
        rows.layout(0, 0, 1080, 1920)

        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The tap's work is posted, so the main looper is idled before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as StoryViewDialog
        // The viewer holds only the tapped wish, 12.
        assertEquals(listOf(12), dialog.stories.map { it.id })
    }

    @Test
    fun theArchiveActionOpensTheUsersOwnStories() {
        open(VKList(listOf(story(11))))
        val toolbar = controller.get().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        assertEquals(app.getString(R.string.birthday_wishes_title), toolbar.title.toString())

        // The first menu item is the archive action; it opens the viewer on user 1's own story 21.
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        settle { ShadowDialog.getLatestDialog() is StoryViewDialog }

        val dialog = ShadowDialog.getLatestDialog() as StoryViewDialog
        assertEquals(listOf(21), dialog.stories.map { it.id })
    }

    @Test
    fun aFailedFirstPageShowsTheErrorState() {
        // Closing the server before launch makes the first page fail, so the error view shows and
        // the adapter stays empty.
        server.close()
        val list = open(VKList())
        settle { list.getErrorView()?.visibility == android.view.View.VISIBLE }

        assertEquals(android.view.View.VISIBLE, list.getErrorView()!!.visibility)
        assertEquals(0, list.adapter!!.itemCount)
    }
}
