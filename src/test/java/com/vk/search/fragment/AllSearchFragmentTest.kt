/*
 * Drives the search of everything in the rule's activity against a seeded server. Each test opens
 * the fragment by a Navigator intent, feeds queries through onSearchChanged, waits for the
 * adapter's item count, then checks item types or the laid-out texts; taps go through the
 * recycler's view holders. assertProfileOpened is public in the companion, so other test classes
 * can call it.
 */
package com.vk.search.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.syvitix.android.fragments.ProfileFragment
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.RecentAppsBlockItem
import xsna.SearchBlockItem

/**
 * The search of everything, opened in the messenger's activity: a query lists the people
 * search.getAll finds; a cleared query shows the recently opened people under their header, with
 * the recent apps (apps.getRecents) after the header, and the clear row forgets the people; a lone
 * "@" shows the hint instead of the list; a person tapped opens their page.
 */
@RunWith(RobolectricTestRunner::class)
class AllSearchFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(): AllSearchFragment = rule.open(Navigator(AllSearchFragment::class.java).createIntent(app))

    private fun list(fragment: AllSearchFragment): RecyclerView = fragment.recycler!!.recyclerView

    /**
     * Item types of the adapter's list, in order, without laying anything out.
     */
    private fun types(fragment: AllSearchFragment) = fragment.getSearchAdapter().list.map { it.getItemType() }

    @Test
    fun aQueryListsThePeopleFoundAndAClearedOneTheRecents() {
        val fragment = open()
        fragment.onSearchChanged("leb", false)
        waitFor { fragment.getSearchAdapter().itemCount == 2 }
        // leb matches Lebedeva and Lebedev in any case, while Orlov does not.
        assertEquals(listOf("Anna Lebedeva", "Ivan Lebedev"), rowTexts(list(fragment), R.id.search_profile_name))

        fragment.onSearchChanged("", false)
        waitFor { fragment.getSearchAdapter().itemCount == 4 }
        // the header, the recent apps right after it, the recent people and the row that clears them
        assertEquals(listOf(2, RecentAppsBlockItem.TYPE, 1, 3), types(fragment))
        val texts = shownTexts(layOut(list(fragment))).filter { it.isNotEmpty() }
        // Clear shows twice, once in the recent apps block and once as the row under the people;
        // Chess comes from apps_recent, Boris Orlov from search_recent.
        assertEquals(listOf("Recent", "Recent apps", "Clear", "Chess", "Boris Orlov", "Clear"), texts)

        // a recent person tapped opens their page
        val block = fragment.getSearchAdapter().list.indexOfFirst { it is SearchBlockItem && it.getItemType() == 1 }
        val rows = list(fragment).findViewHolderForAdapterPosition(block)!!.itemView.findViewById<ViewGroup>(R.id.all_search_recent_profiles)
        // Boris Orlov, profile 2, is the only recent person, so he is the first child.
        rows.getChildAt(0).performClick()
        assertProfileOpened(rule, 2, "Boris Orlov")
    }

    @Test
    fun theClearRowForgetsTheRecentPeople() {
        val fragment = open()
        fragment.onSearchChanged("x", false)
        fragment.onSearchChanged("", false)
        waitFor { fragment.getSearchAdapter().itemCount == 4 }
        val block = fragment.getSearchAdapter().list.indexOfFirst { it is SearchBlockItem && it.getItemType() == 1 }
        val list = layOut(list(fragment))
        // The clear row sits right after the people block, at block + 1.
        list.findViewHolderForAdapterPosition(block + 1)!!.itemView.findViewById<View>(R.id.all_search_clear_recent).performClick()

        // The list drops the people and the clear row at once, before the server has answered.
        assertEquals(listOf(2, RecentAppsBlockItem.TYPE), types(fragment))
        // The server's records go away later, so the test waits; the recent apps record stays.
        waitFor { rule.server.store().all("search_recent").isEmpty() }
        assertTrue(rule.server.store().all("search_recent").isEmpty())
        assertEquals(1, rule.server.store().all("apps_recent").size)
    }

    @Test
    fun aLoneAtSignShowsTheHintInsteadOfTheList() {
        val fragment = open()
        val hint = fragment.requireView().findViewById<TextView>(R.id.at_sign_hint)
        assertEquals(View.GONE, hint.visibility)
        fragment.onSearchChanged("@", false)
        assertEquals(View.VISIBLE, hint.visibility)
        // The recycler itself is hidden, not just emptied.
        assertEquals(View.GONE, fragment.recycler!!.visibility)
    }

    companion object {
        /** The page of user [id] opens on top, with [name] on it. */
        fun assertProfileOpened(rule: ClipsScreenRule, id: Long, name: String) {
            // Settles until the page on top is a ProfileFragment whose laid-out texts hold the
            // name; as? and the null view keep the check false while the page is still opening.
            rule.settle { (rule.activity.current() as? ProfileFragment)?.view?.let { name in shownTexts(layOut(it)) } == true }
            // The presenter holds the shown user's id.
            assertEquals(UserId(id), (rule.activity.current() as ProfileFragment).presenter.getUid())
            assertTrue(name in shownTexts(rule.activity.current()!!.requireView()))
        }

        /**
         * User 1 signs in; Boris, user 2, is their only recent person and Chess, app 51, their
         * only recent app.
         */
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"},
                {"id": 3, "first_name": "Ivan", "last_name": "Lebedev"}
            ],
            "apps": [{"id": 51, "title": "Chess"}],
            "search_recent": [{"id": 1, "user_id": 1, "profile_id": 2}],
            "apps_recent": [{"id": 1, "user_id": 1, "app_id": 51}]
        }"""
    }
}
