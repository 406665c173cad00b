/*
 * Robolectric tests that open the gift-category screen through its companion launch call and drive
 * it against the fake server that ClipsScreenRule builds from SEED, with user 1 signed in. Each
 * test launches an ImNavigationDelegateActivity, waits with settle until the category fragment is
 * the shown screen and its grid has the expected rows, and only then taps, searches or asserts.
 * Row titles are read from the attached children of the grid. After a send, the test reads the
 * rule's server store to check the new gift row and the changed stock.
 */
package com.syvitix.android.fragments.gifts

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.core.fragments.BaseFragment
import com.vk.stickers.gifts.send.GiftsSendFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** A category of the gifts catalog, opened as the catalog opens it, and sending a gift from it. */
@RunWith(RobolectricTestRunner::class)
class GiftCategoryFragmentTest {
    /**
     * User 1 is the signed-in sender: the sent gift's from_id is checked against 1 further down.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val server get() = rule.server
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Loads and screen changes finish asynchronously, so every assertion below waits on a
     * condition through this call before reading views.
     */
    private fun settle(condition: () -> Boolean) = rule.settle(condition)

    private fun start(intent: Intent): ImNavigationDelegateActivity = rule.launch(intent)

    /** The app opens its screens in place: the screen now shown. */
    private fun current(activity: ImNavigationDelegateActivity): BaseFragment? = rule.shown(activity)

    /**
     * Only attached children are read, so the titles come in on-screen order; with three gifts
     * every row is attached.
     */
    private fun titles(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.gift_title).text.toString()
    }

    @Test
    fun theCategoryShowsItsGiftsAndAGiftIsSentToTheRecipient() {
        val launcher = start(Intent(app, ImNavigationDelegateActivity::class.java))
        GiftCategoryFragment.companion.launch(launcher, arrayListOf(UserId(2)), "popular", 10, "profile")
        settle { current(launcher) is GiftCategoryFragment }
        val category = current(launcher) as GiftCategoryFragment
        val list = category.requireView().findViewById<RecyclerView>(R.id.grid_list)
        // Three rows are expected because the seeded "popular" category holds three items.
        settle { list.childCount == 3 }
        assertEquals(listOf("Rose", "Bear", "Cake"), titles(list))

        // Cake is once per user and user 2 has it already: only a toast.
        list.getChildAt(2).performClick()
        // The toast is checked straight after the click with no settle, so the refusal shows
        // without waiting on a load.
        assertEquals("This gift can't be sent now", ShadowToast.getTextOfLatestToast())
        // A refused gift leaves the category as the shown screen: nothing is navigated to.
        assertEquals(category, current(launcher))

        list.getChildAt(0).performClick()
        settle { current(launcher) is GiftsSendFragment }
        val send = (current(launcher) as GiftsSendFragment).requireView()
        assertEquals("Rose", send.findViewById<TextView>(R.id.gift_send_title).text.toString())
        // One recipient was passed to launch, hence "1 person".
        assertEquals("To 1 person", send.findViewById<TextView>(R.id.gift_send_recipients).text.toString())
        send.findViewById<TextView>(R.id.gift_send_message).text = "Happy birthday"
        send.findViewById<TextView>(R.id.gift_send_button).performClick()
        // The send goes to the server, so the test waits for the confirmation toast before reading
        // the store.
        settle { ShadowToast.getTextOfLatestToast() == "Gift sent" }

        // The seed holds one gift row, so the last row is the one this send created.
        val sent = server.store().all("gifts").last()
        // Recipient 2, sender 1 (the signed-in user) and gift 10, which is Rose, the first row
        // tapped above.
        assertEquals(listOf(2L, 1L, 10L, "Happy birthday"), listOf(sent.getLong("user_id"), sent.getLong("from_id"), sent.getLong("gift_id"), sent.getString("message")))
        // Rose is seeded with gifts_left 5, and one send brings it down to 4.
        assertEquals(4, server.store().all("gift_catalog")[0].getJSONArray("items").getJSONObject(0).getInt("gifts_left"))
        assertEquals("Gift sent", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun searchShowsTheMatchingGiftsAndAnEmptyQueryBringsTheCategoryBack() {
        val launcher = start(Intent(app, ImNavigationDelegateActivity::class.java))
        // Two recipients are passed here. The last assertion relies on this.
        GiftCategoryFragment.companion.launch(launcher, arrayListOf(UserId(2), UserId(3)), "popular", 0, "profile")
        settle { current(launcher) is GiftCategoryFragment }
        val category = current(launcher) as GiftCategoryFragment
        val list = category.requireView().findViewById<RecyclerView>(R.id.grid_list)
        settle { list.childCount == 3 }

        // Leading and trailing spaces and upper case still match "Bear", so the query is trimmed
        // and matched without regard to case.
        category.searchListener.onQuerySubmitted("  BEAR ")
        settle { list.childCount == 1 }
        assertEquals(listOf("Bear"), titles(list))

        // Clearing the text goes through onQueryEdited, not a submit, and it brings back the full
        // category.
        category.searchListener.onQueryEdited("")
        settle { list.childCount == 3 }
        assertEquals(listOf("Rose", "Bear", "Cake"), titles(list))
        // With two recipients none is checked for once-per-user gifts.
        assertEquals(null, category.uid)
    }

    @Test
    fun anUnknownCategoryLeavesTheGridEmptyAndASoldOutGiftCantBeSent() {
        val launcher = start(Intent(app, ImNavigationDelegateActivity::class.java))
        GiftCategoryFragment.companion.launch(launcher, arrayListOf(UserId(2)), "nothing", 0, "profile")
        settle { current(launcher) is GiftCategoryFragment }
        val category = current(launcher) as GiftCategoryFragment
        val list = category.requireView().findViewById<RecyclerView>(R.id.grid_list)
        // An empty grid gives no row count to wait for, so the test waits until search is enabled,
        // which happens once loading is done.
        settle { category.searchView.isSearchEnabled }
        // No seeded category is named "nothing", so no rows are shown.
        assertEquals(0, list.childCount)

        // The store is changed in place so that Rose, gift 10, has no stock left. No screen is
        // involved.
        server.store().all("gift_catalog")[0].getJSONArray("items").getJSONObject(0).put("gifts_left", 0)
        // The API is called directly, without the UI, so only the server's refusal is under test.
        val answer = ApiRequest<org.json.JSONObject>("gifts.send").param("gift_id", 10).param("user_ids", "2")
        val error = runCatching { answer.executeSync() }.exceptionOrNull()
        // Comparing with true also fails the test when no exception was thrown, because the
        // safe-call chain then gives null.
        assertEquals(true, error?.message?.contains("sold out"))
    }

    companion object {
        /**
         * User 2 already holds gift 12 (Cake) from user 3, and Cake is once_per_user, which is why
         * Cake is refused for user 2. Only Rose has a gifts_left count.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee", "login": "ann", "password": "pw"},
                      {"id": 2, "first_name": "Bob", "last_name": "Stone"}],
            "gift_catalog": [{"id": 1, "name": "popular", "title": "Popular", "items": [
                {"gift": {"id": 10, "title": "Rose"}, "gifts_left": 5},
                {"gift": {"id": 11, "title": "Bear"}},
                {"gift": {"id": 12, "title": "Cake"}, "once_per_user": 1}]}],
            "gifts": [{"id": 1, "user_id": 2, "from_id": 3, "gift_id": 12}]
        }"""
    }
}
