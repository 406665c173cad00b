/*
 * Opens the feed's section screen and follows its strip of suggested communities. The test checks
 * where the strip appears among the posts, its cards, a card marked by a membership broadcast and
 * the strip's removal once every card is closed. setUp seeds the local ApiServer and signs user 1
 * in; tearDown finishes the activity and closes the server. Card data is read from the holder's
 * adapter, while card views come from the holder's inner paginated list. A second test calls
 * GroupsGetSuggestions directly to check its paging, its exclusion of shown ids and its rejection
 * of a zero count.
 */
package com.vk.newsfeed.impl.recycler.holders.groups

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.api.groups.GroupsGetSuggestions
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.newsfeed.impl.fragments.NewsfeedSectionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/**
 * The feed's strip of suggested communities (BaseGroupsSuggestionsHolder), shown by the feed's
 * section screen from newsfeed.get and paged with groups.getSuggestions on the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class GroupsSuggestionsHolderTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    /**
     * Read on each use; the application stays the same during a test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        ApiRequest.accessToken = null
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Polls the main looper like a plain wait, but each pass also measures and lays out the list
     * at 1080 by 1920. That lets the feed list and the strip's inner list place their rows before
     * the condition is checked. It returns without failing after ten seconds.
     */
    private fun settle(list: RecyclerView, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    /**
     * The first visible row whose holder is a GroupsSuggestionsHolder, or null when no such row is
     * on screen.
     */
    private fun strip(list: RecyclerView) = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
        .filterIsInstance<GroupsSuggestionsHolder>().firstOrNull()

    /**
     * Card names in adapter order.
     */
    private fun cards(holder: GroupsSuggestionsHolder) = holder.adapter.getList().map { it.getGroup().name }

    @Test
    fun theFeedShowsTheStripPagesItAndDropsItWhenEmpty() {
        val intent = NewsfeedSectionFragment.Builder().withFeedType(app, 3).createIntent(app)
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        val list = controller!!.get().findViewById<RecyclerPaginatedView>(R.id.rpb_list).recyclerView
        // Waits for three cards, one per entry of group_suggestions.
        settle(list) { strip(list)?.adapter?.itemCount == 3 }

        // the strip stands after the first post, titled, and its next page (less the shown cards) is appended
        val holder = strip(list)!!
        // The strip adds one row to the feed.
        assertEquals(4, list.childCount)
        assertEquals(1, holder.bindingAdapterPosition)
        assertEquals("Communities for you", holder.titleView.text.toString())
        // The card order follows group_suggestions: 6, 7, 8.
        assertEquals(listOf("Book club", "Runners", "Chess"), cards(holder))

        // a status broadcast from the community's page marks the card
        app.sendBroadcast(Intent("com.syvitix.android.ACTION_GROUP_STATUS_CHANGED").putExtra("id", UserId(7)).putExtra("status", 1),
            "com.syvitix.android.permission.21.ACCESS_DATA")
        // Runners is card 1, so its member status is what the broadcast changed.
        settle(list) { holder.adapter.getList()[1].getGroup().memberStatus == 1 }
        val cardsList = holder.suggestionsList.recyclerView
        // Found by name among the inner list's visible cards, since a child index need not match
        // an adapter position.
        val runners = (0 until cardsList.childCount).map { cardsList.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.group_suggestion_name).text == "Runners" }
        assertEquals("You are a member", runners.findViewById<TextView>(R.id.group_suggestion_status).text.toString())

        // closing every card removes the strip from the feed
        repeat(3) {
            // Each round waits for a card view, closes the first one and waits for the count to
            // drop: 3 to 2, 2 to 1, then 1 to 0.
            settle(list) { cardsList.childCount > 0 }
            cardsList.getChildAt(0).findViewById<View>(R.id.group_suggestion_close).performClick()
            settle(list) { holder.adapter.itemCount == 2 - it }
        }
        // With no cards left the feed drops the strip row and is back to three rows.
        settle(list) { list.childCount == 3 }
        assertNull(strip(list))
        assertEquals(3, list.childCount)
    }

    @Test
    fun suggestionsRequestPagesExcludesAndRejectsABadCount() {
        // No screen runs here, so the token is set directly.
        ApiRequest.accessToken = server.store().tokenFor(1)
        // Two per page from the start: communities 6 and 7, returned with negative ids, and a
        // cursor of 2 for the next page.
        val first = GroupsGetSuggestions(UserId.DEFAULT, null, 2).executeSync()
        assertEquals(listOf(UserId(-6), UserId(-7)), first.map { it.getGroup().id })
        assertEquals("2", first.getNextFrom())
        // Five asked with community 7 marked as shown: the two left fit in one page, so there is
        // no cursor.
        val excluded = GroupsGetSuggestions(UserId.DEFAULT, null, 5).setShownIds(listOf(UserId(-7))).executeSync()
        assertEquals(listOf("Book club", "Chess"), excluded.map { it.getGroup().name })
        assertNull(excluded.getNextFrom())
        // A count of zero makes executeSync throw; runCatching turns that into a failed result.
        val error = runCatching { GroupsGetSuggestions(UserId.DEFAULT, null, 0).executeSync() }
        assertTrue(error.isFailure)
    }

    companion object {
        /**
         * Two posts give the feed its rows. group_suggestions names the suggested communities by
         * group id, in the order they are shown, and group_suggestions_title is the strip's title.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee", "login": "ann", "password": "pw"}],
            "groups": [{"id": 5, "name": "Club"}, {"id": 6, "name": "Book club"}, {"id": 7, "name": "Runners"}, {"id": 8, "name": "Chess"}],
            "group_suggestions_title": "Communities for you",
            "group_suggestions": [{"id": 6, "description": "Friends read here"}, {"id": 7, "description": "Near you"}, {"id": 8, "description": ""}],
            "posts": [
                {"id": 3, "owner_id": 1, "from_id": 1, "date": 100, "text": "Hello"},
                {"id": 7, "owner_id": -5, "from_id": -5, "date": 200, "text": "Club news"}
            ]
        }"""
    }
}
