/*
 * Robolectric tests of the gifts catalog, opened through startForUsers as callers open it, against
 * a server seeded with two categories. The open helper launches the activity, waits until the
 * catalog is the shown screen and returns both, so that tests can check navigation as well as the
 * fragment's own state. The catalog's list holds category titles with a nested horizontal
 * RecyclerView of gifts under each, so the tests wait on the adapter count and on attached
 * children before indexing into rows. Sent-gift broadcasts change the fragment's categories list
 * in place, and the tests watch that list.
 */
package com.syvitix.android.fragments.gifts

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.clips.ClipsScreenRule
import com.vk.core.fragments.BaseFragment
import com.vk.im.R
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.stickers.gifts.send.GiftsSendFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The gifts catalog, opened as its callers open it: categories in rows, search, sent gifts. */
@RunWith(RobolectricTestRunner::class)
class GiftsCatalogFragmentTest {
    /**
     * User 3 is seeded here as well: one test sends to user 3, who does not yet hold Cake.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    private fun settle(condition: () -> Boolean) = rule.settle(condition)

    private fun current(activity: ImNavigationDelegateActivity): BaseFragment? = rule.shown(activity)

    /** The catalog opened for the recipients, with its list once it shows rows. */
    private fun open(users: List<Long>): Pair<ImNavigationDelegateActivity, GiftsCatalogFragment> {
        val launcher = rule.launch(Intent(app, ImNavigationDelegateActivity::class.java))
        GiftsCatalogFragment.startForUsers(launcher, users, "profile")
        settle { current(launcher) is GiftsCatalogFragment }
        return launcher to current(launcher) as GiftsCatalogFragment
    }

    private fun titles(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.gift_title).text.toString()
    }

    @Test
    fun theCatalogShowsItsCategoriesAndAGiftOpensTheSendScreen() {
        val (launcher, catalog) = open(listOf(2L))
        val list = catalog.requireView().findViewById<RecyclerView>(R.id.grid_list)
        // Waiting for the full adapter count alone is not enough. More than two attached children
        // ensures positions 0 to 2 (a title, its row, the next title) exist before they are read.
        settle { list.adapter?.itemCount == 5 && list.childCount > 2 }
        // Four gifts in all: three in Popular and one in Free.
        assertEquals("In the catalog: 4 gifts", catalog.requireView().findViewById<TextView>(R.id.gifts_count).text.toString())
        assertEquals("Popular", list.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Free", list.getChildAt(2).findViewById<TextView>(R.id.title).text.toString())
        // Position 1 is Popular's nested row of gift cells.
        val row = list.getChildAt(1) as RecyclerView
        settle { row.childCount == 3 }
        assertEquals(listOf("Rose", "Bear", "Cake"), titles(row))

        // Cake is once per user and user 2 has it: a toast, and the catalog stays.
        row.getChildAt(2).performClick()
        assertEquals("This gift can't be sent now", ShadowToast.getTextOfLatestToast())
        assertEquals(catalog, current(launcher))

        // Bear is child 1 and has no limits, so it opens the send screen.
        row.getChildAt(1).performClick()
        settle { current(launcher) is GiftsSendFragment }
        val send = (current(launcher) as GiftsSendFragment).requireView()
        assertEquals("Bear", send.findViewById<TextView>(R.id.gift_send_title).text.toString())
        assertEquals("To 1 person", send.findViewById<TextView>(R.id.gift_send_recipients).text.toString())
    }

    @Test
    fun searchShowsFreeGiftsFirstThenTheMatchesAndAnEmptyQueryBringsTheCategoriesBack() {
        // The search works the same with two recipients.
        val (_, catalog) = open(listOf(2L, 3L))
        val list = catalog.requireView().findViewById<RecyclerView>(R.id.grid_list)
        settle { list.adapter?.itemCount == 5 && list.childCount > 2 }

        catalog.searchListener.onQuerySubmitted("  BEAR ")
        settle { list.childCount == 2 }
        // The free category's Card comes before the match, even though "Card" does not match
        // "bear".
        assertEquals(listOf("Card", "Bear"), titles(list))

        // With no match, only the free gift stays.
        catalog.searchListener.onQueryChanged("nothing")
        settle { list.childCount == 1 }
        assertEquals(listOf("Card"), titles(list))

        catalog.searchListener.onQueryChanged("")
        // The layout is back once position 1 is a nested RecyclerView again, not a single gift
        // cell.
        settle { list.adapter?.itemCount == 5 && list.childCount > 2 && list.getChildAt(1) is RecyclerView }
        assertEquals("Popular", list.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun aSentGiftTakesALimitedGiftOutWhenNoneAreLeftAndDisablesAOncePerUserGift() {
        val (launcher, catalog) = open(listOf(3L))
        val list = catalog.requireView().findViewById<RecyclerView>(R.id.grid_list)
        settle { list.adapter?.itemCount == 5 && list.childCount > 2 }
        // The live gifts list of the Popular category. The broadcasts below change it in place.
        val popular = catalog.categories[0]
        // The broadcast carries the gift and its recipient ids. It is sent with a permission
        // string, so only receivers that hold that permission get it.
        fun sent(index: Int, vararg users: Long) = launcher.sendBroadcast(
            Intent(GiftsSendFragment.ACTION_GIFT_SENT).putExtra("gift", popular.gifts[index]).putExtra("user_ids", users),
            "com.syvitix.android.permission.ACCESS_DATA",
        )

        // Rose is seeded with gifts_left 1, so one send leaves none and Rose drops out of the
        // list.
        sent(0, 3L)
        settle { popular.gifts.size == 2 }
        // With Rose gone, index 1 now refers to Cake in the sends below.
        assertEquals(listOf("Bear", "Cake"), popular.gifts.map { it.gift.title })

        // Cake sent to someone else leaves it open for user 3; sent to user 3 it is disabled.
        sent(1, 4L)
        // Nothing is expected to change here, so no condition can be waited for. Idling the main
        // looper runs the broadcast before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(popular.gifts[1].disabled)
        sent(1, 3L)
        settle { popular.gifts[1].disabled }
        // The disabled Cake stays in the row; it is not removed.
        val row = list.getChildAt(1) as RecyclerView
        settle { row.childCount == 2 }
        assertEquals(listOf("Bear", "Cake"), titles(row))
    }

    @Test
    fun aFailedLoadShowsTheErrorAndHidesTheSearch() {
        // Port 1 on the loopback address accepts nothing, so the catalog load fails.
        ApiRequest.host = "http://127.0.0.1:1"
        val (_, catalog) = open(listOf(2L))
        val empty = catalog.requireView().findViewById<TextView>(R.id.grid_empty)
        settle { empty.visibility == View.VISIBLE }
        assertEquals(0, catalog.items.size)
        // The search is turned off when there is nothing loaded to search.
        assertFalse(catalog.searchHelper.isSearchEnabled)
    }

    companion object {
        /**
         * Rose's single unit, Cake's once-per-user flag with user 2 already holding it, and the
         * price 0 Card in a second category drive the cases above.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee", "login": "ann", "password": "pw"},
                      {"id": 2, "first_name": "Bob", "last_name": "Stone"},
                      {"id": 3, "first_name": "Cid", "last_name": "Moss"}],
            "gift_catalog": [{"id": 1, "name": "popular", "title": "Popular", "items": [
                {"gift": {"id": 10, "title": "Rose"}, "gifts_left": 1},
                {"gift": {"id": 11, "title": "Bear"}},
                {"gift": {"id": 12, "title": "Cake"}, "once_per_user": 1}]},
              {"id": 2, "name": "free", "title": "Free", "items": [
                {"gift": {"id": 13, "title": "Card"}, "price": 0}]}],
            "gifts": [{"id": 1, "user_id": 2, "from_id": 3, "gift_id": 12}]
        }"""
    }
}
