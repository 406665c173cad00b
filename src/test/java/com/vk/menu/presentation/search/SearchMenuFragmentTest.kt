/*
 * Covers the second form of the services menu with the same setup as the first: a seeded local
 * server, user 1 signed in, the fragment opened by its navigator intent and waited for. rows()
 * maps the adapter's WidgetItem types to strings, and the when expression lists every one of them,
 * so a new item type would fail to compile here. Both tests compare whole row lists. The first
 * checks the server menu and the link report; the second closes the server before opening and then
 * checks the local entries and the search field.
 */
package com.vk.menu.presentation.search

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.communities.GroupsRecommendationsFragment
import com.vk.core.fragments.BaseFragment
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
import com.vk.search.fragment.DiscoverSearchFragment
import common.AdapterRegistry
import common.MenuAdapter
import common.WidgetItem
import menucore.MenuRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * The services menu's other form, opened by its navigator intent in the messenger's activity: the
 * local entries in the server's order (account.getMenu), the apps (apps.getMenu), a tap that opens
 * an entry's screen and reports its link, and the search field that opens the discover search.
 */
@RunWith(RobolectricTestRunner::class)
class SearchMenuFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Cleared by a test that closes the server itself, so tearDown closes it only once.
     */
    private var serverOpen = false
    /**
     * Null until open() runs; tearDown uses it to take the activity through pause, stop and
     * destroy.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Clears a menu response that an earlier test may have left in the shared repository.
        MenuRepository.instance.setResponse(null)
        server = ApiServer.start(SEED)
        serverOpen = true
        ApiRequest.host = server.url()
        // Signs in with a token from the server's store for user 1, so the server accepts the
        // app's requests.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        if (serverOpen) server.close()
        // Resets the shared repository's response after each test.
        MenuRepository.instance.setResponse(null)
    }

    /**
     * Same polling as in the other menu test: idle the main looper, sleep 20 ms, stop after 10 s
     * without failing, then idle once more.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open(): SearchMenuFragment {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, Navigator(SearchMenuFragment::class.java).createIntent(app))
        controller = c
        val activity = c.setup().get()
        var current: BaseFragment? = null
        // The fragment is attached through the navigation delegate, so this polls until it is
        // current and keeps it for the return.
        waitFor { current = activity.navigationDelegate.getCurrentFragment(); current is SearchMenuFragment }
        return current as SearchMenuFragment
    }

    /**
     * In this form the list's view id is recyclerView, unlike the other menu's recycler_view.
     */
    private fun SearchMenuFragment.list() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    private fun SearchMenuFragment.rows(): List<String> = (list().adapter as MenuAdapter).items().map {
        when (it) {
            is WidgetItem.Entry -> it.title.toString()
            is WidgetItem.Title -> it.title.toString()
            is WidgetItem.Apps -> it.apps.joinToString(" | ") { a -> a.title.orEmpty() }
        }
    }

    @Test
    fun showsTheServerMenuAndAppsAndATapOpensTheEntryAndReportsItsLink() {
        val fragment = open()
        // The menu and the apps arrive by separate requests; this waits until both are in the
        // list.
        waitFor { fragment.rows() == FULL_MENU }
        // This form has no favourites section: the list ends after the services title and the
        // single apps row.
        assertEquals(FULL_MENU, fragment.rows())
        // The registry must hold the very adapter the list shows, which is why identity is
        // compared with ===.
        assertTrue(AdapterRegistry.instance.adapter === fragment.list().adapter)

        val position = fragment.rows().indexOf("Communities")
        waitFor { fragment.list().findViewHolderForAdapterPosition(position) != null }
        // Each entry row here is a plain TextView; the cast would fail if the row type changed.
        val row = fragment.list().findViewHolderForAdapterPosition(position)!!.itemView as TextView
        row.performClick()
        val host = controller!!.get()
        waitFor { host.navigationDelegate.getCurrentFragment() is GroupsRecommendationsFragment }
        assertTrue(host.navigationDelegate.getCurrentFragment() is GroupsRecommendationsFragment)
        // The click report is stored apart from the navigation, so it is awaited separately.
        waitFor { server.store().all("menu_clicks").isNotEmpty() }
        // The stored item comes from the seeded link's query.
        assertEquals("groups", server.store().all("menu_clicks").single().getString("item"))
    }

    @Test
    fun withoutTheServerTheLocalMenuStaysAndTheSearchFieldOpensTheDiscoverSearch() {
        server.close()
        serverOpen = false
        val fragment = open()
        // Waits for the local entries, then lets the full 10 s pass so any late change would show
        // before the check.
        waitFor { fragment.rows().size >= 4 }
        waitFor { false }
        // Without a server menu the local order stays, and unlike the other form there is no
        // "More" entry.
        assertEquals(listOf("Friends", "Communities", "Settings", "Calls"), fragment.rows())

        fragment.requireView().findViewById<TextView>(R.id.searchEditText).performClick()
        val host = controller!!.get()
        waitFor { host.navigationDelegate.getCurrentFragment() is DiscoverSearchFragment }
        val search = host.navigationDelegate.getCurrentFragment()!!
        assertTrue(search is DiscoverSearchFragment)
        // The search field opens the discover search without the voice flag.
        assertFalse(search.requireArguments().getBoolean(DiscoverSearchFragment.KEY_VOICE_SEARCH))
    }

    companion object {
        /**
         * Seeded order: groups, then friends from behind "more", with games skipped; then the
         * footer entries, the services title and one apps row.
         */
        private val FULL_MENU = listOf(
            "Communities", "Friends", "Settings", "Calls", "Services", "Weather | Notes"
        )

        /**
         * Only groups has a link, so only its tap is reported.
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "menu_items": [
                {"id": 1, "key": "groups", "link": "stats.trackMenuItem?item=groups"},
                {"id": 2, "key": "games"},
                {"id": 3, "key": "friends", "more": true}
            ],
            "apps": [{"id": 7, "title": "Weather", "is_favorite": true}, {"id": 8, "title": "Notes"}]
        }"""
    }
}
