/*
 * Checks the search pages inside the discover search fragment, which it reaches either from the
 * services menu's voice button or straight through the fragment's builder. Each page is a child
 * fragment of the discover search, found by type in its child fragment manager. Tabs are picked by
 * index on the TabLayout that is the root view's second child. Text typed, spoken or copied from a
 * tapped good lands in the shared search field, and the page currently shown is expected to search
 * with it. Because goods results are kept in MarketSearchCache, that cache is dropped after every
 * test.
 */
package com.vk.search.fragment

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import com.vk.menu.SearchMenuFragment
import com.vk.navigation.Navigator
import com.vk.search.market.MarketSearchFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xsna.MarketSearchCache

/**
 * The services menu's search: it opens on all with the recent people, the typed query goes to the
 * page shown (all, then communities), the spoken one fills the field, a tapped good too, and the
 * news page's clear empties it.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverSearchFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * Returns null while the page of type T is not attached, or if more than one is, so a settle
     * condition built on it keeps waiting rather than failing. Otherwise it returns the profile
     * names shown in that page's rows.
     */
    private inline fun <reified T : BaseSearchFragment<*>> names(search: DiscoverSearchFragment): List<String>? =
        search.childFragmentManager.fragments.filterIsInstance<T>().singleOrNull()?.recycler?.let { rowTexts(it.recyclerView, R.id.search_profile_name) }

    @Test
    fun aTypedNameShowsThatPersonAndASpokenOneTheCommunityUnderCommunities() {
        val menu = rule.open<SearchMenuFragment>(Navigator(SearchMenuFragment::class.java).createIntent(RuntimeEnvironment.getApplication()))
        menu.requireView().findViewById<android.view.View>(R.id.voiceSearchButton).performClick()
        // The menu opens the discover search asynchronously, so the test waits until it is the
        // current fragment and its view exists before finding the field.
        rule.settle { rule.activity.current() is DiscoverSearchFragment && rule.activity.current()!!.view != null }
        val search = rule.activity.current() as DiscoverSearchFragment
        val field = search.requireView().findViewById<EditText>(R.id.searchEditText)
        // All opens on the recent people.
        val all = search.childFragmentManager.fragments.filterIsInstance<AllSearchFragment>().single()
        // The all page loads its content after it opens. The test waits for an item of type 1
        // before checking that the seeded recent entry (user 2, saved for user 1) is on screen.
        rule.settle { all.getSearchAdapter().list.any { it.getItemType() == 1 } }
        assertTrue(shownTexts(layOut(all.recycler!!.recyclerView)).contains("Ivan Lebedev"))

        // Setting the field's text is enough to start a search on the page shown; no submit is
        // needed.
        field.setText("Ivan")
        rule.settle { names<AllSearchFragment>(search) == listOf("Ivan Lebedev") }
        assertEquals(listOf("Ivan Lebedev"), names<AllSearchFragment>(search))

        // The TabLayout is found by position as the root's second child. Index 2 is the page that
        // lists GroupsSearchFragment rows.
        val tabs = (search.requireView() as android.view.ViewGroup).getChildAt(1) as TabLayout
        tabs.getTabAt(2)!!.select()
        search.requireView().findViewById<android.view.View>(R.id.voiceSearchButton).performClick()
        val activity = shadowOf(rule.activity)
        // The voice button starts the speech recognizer for a result. The shadow hands back that
        // intent, and receiveResult delivers the spoken text as if recognition had finished.
        val voice = activity.nextStartedActivityForResult.intent
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.action)
        activity.receiveResult(voice, Activity.RESULT_OK, Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("Chess")))
        assertEquals("Chess", field.text.toString())
        // "Chess" matches one of the two seeded groups, so the communities page must show only
        // that one.
        rule.settle { names<GroupsSearchFragment>(search) == listOf("Chess club") }
        assertEquals(listOf("Chess club"), names<GroupsSearchFragment>(search))
    }

    /**
     * MarketSearchCache is reached statically, so without this its kept pages would carry over
     * into the next test.
     */
    @After
    fun tearDown() = MarketSearchCache.invalidate()

    @Test
    fun aTappedGoodFillsTheFieldForEveryPageAndTheNewsClearEmptiesIt() {
        val search = rule.open<DiscoverSearchFragment>(DiscoverSearchFragment.Builder().createIntent(RuntimeEnvironment.getApplication()))
        val field = search.requireView().findViewById<EditText>(R.id.searchEditText)
        val tabs = (search.requireView() as android.view.ViewGroup).getChildAt(1) as TabLayout
        // Index 5 is the goods page. With no query it recommends the one seeded good, giving two
        // items: the title row and the good.
        tabs.getTabAt(5)!!.select()
        rule.settle { search.childFragmentManager.fragments.filterIsInstance<MarketSearchFragment>().singleOrNull()?.adapter?.itemCount == 2 }
        val goods = search.childFragmentManager.fragments.filterIsInstance<MarketSearchFragment>().single().recycler!!.recyclerView
        // Position 1 is the good, because position 0 is the title row. Tapping it copies its title
        // into the shared field.
        layOut(goods).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("Teapot", field.text.toString())

        // Index 4 is the news page. It picks up the field's current query and finds the one post
        // that contains it.
        tabs.getTabAt(4)!!.select()
        val news = { search.childFragmentManager.fragments.filterIsInstance<DiscoverNewsSearchFragment>().single().requireView() }
        rule.settle { rowTexts(news().findViewById<RecyclerPaginatedView>(R.id.rpb_list).recyclerView, R.id.post_text) == listOf("Teapot for sale") }
        assertEquals(listOf("Teapot for sale"), rowTexts(news().findViewById<RecyclerPaginatedView>(R.id.rpb_list).recyclerView, R.id.post_text))
        // The news header's clear action empties the shared field, not just its own list.
        news().findViewById<android.view.View>(R.id.search_header_action).performClick()
        assertEquals("", field.text.toString())
    }

    private companion object {
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Ivan", "last_name": "Lebedev"}
            ],
            "groups": [{"id": 10, "name": "Chess club", "type": "group"}, {"id": 11, "name": "Go players", "type": "group"}],
            "search_recent": [{"id": 1, "user_id": 1, "profile_id": 2}],
            "market": [{"id": 100, "owner_id": -10, "title": "Teapot", "price": {"amount": "90000", "text": "900 ₽"}}],
            "posts": [{"id": 3, "owner_id": 1, "from_id": 1, "date": 100, "text": "Teapot for sale"}]
        }"""
    }
}
