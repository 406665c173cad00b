/*
 * Drives the full services menu under Robolectric against a local API server. setUp seeds the
 * server from SEED, points ApiRequest at it and signs user 1 in. Then open() launches the
 * messenger activity with the menu's navigator intent and polls until the menu fragment is
 * current. rows() flattens the adapter's items into strings so whole menus compare as lists, and
 * tap() clicks a row by its text once its view holder is bound. waitFor keeps idling the main
 * looper under a real-time limit because the server's answers arrive asynchronously. tearDown
 * finishes the activity, closes the server unless the test already did, and resets the shared menu
 * state.
 */
package com.vk.menu

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.syvitix.android.fragments.friends.FriendsFragment
import com.vk.clips.ClipsScreenRule
import com.vk.communities.GroupsRecommendationsFragment
import com.vk.core.fragments.BaseFragment
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
import com.vk.search.fragment.DiscoverSearchFragment
import com.vk.webapp.VkUiFragment
import listitems.ListItem
import menu.MenuAdapter
import menucore.MenuRepository
import menuitems.MenuAppsItem
import menuitems.MenuItemWrapper
import menuitems.SectionTitleItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.ApiServer

/**
 * The services menu, opened by its navigator intent in the messenger's activity: the local menu in
 * the server's order (account.getMenu) with the entries behind "more", the apps lists
 * (apps.getMenu), a tap that opens an entry's screen and reports its link, an app's title that opens
 * the app, and the voice search.
 */
@RunWith(RobolectricTestRunner::class)
class SearchMenuFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Tracks whether the server still needs closing; a test that closes it early clears this so
     * tearDown does not close it a second time.
     */
    private var serverOpen = false
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy; it stays null if
     * open() never ran.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The repository is a shared instance, so a response left by an earlier test is cleared;
        // the menu then starts from its local entries and only this test's server can fill it.
        MenuRepository.instance.setResponse(null)
        server = ApiServer.start(SEED)
        serverOpen = true
        ApiRequest.host = server.url()
        // The token comes from the server's own store for user 1, so the server accepts the
        // requests the app makes while signed in as that user.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // Each lifecycle step is null-safe, so a test that failed before open() still tears down.
        controller?.pause()?.stop()?.destroy()
        if (serverOpen) server.close()
        MenuRepository.instance.setResponse(null)
        // The call card adapter is static state that outlives the test, so it is cleared along
        // with the menu response.
        MenuUtils.setCallCardAdapter(null)
    }

    /**
     * Checks the condition, idling the main looper and sleeping 20 ms between checks, for up to 10
     * seconds. It returns silently on timeout, so callers assert afterwards. The final idle runs
     * whatever the last change posted. Given a condition that never holds, such as waitFor { false
     * }, it simply lets work settle for the whole 10 s.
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
        // setup() takes the activity through create, start and resume with the intent that names
        // the menu fragment.
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, Navigator(SearchMenuFragment::class.java).createIntent(app))
        controller = c
        val activity = c.setup().get()
        var current: BaseFragment? = null
        // The fragment is attached through the navigation delegate, not at once, so this polls;
        // the lambda stores the current fragment so it can be returned.
        waitFor { current = activity.navigationDelegate.getCurrentFragment(); current is SearchMenuFragment }
        return current as SearchMenuFragment
    }

    private fun SearchMenuFragment.list() = requireView().findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * Each item keeps its place in the list, with unknown types turned into "", so an index from
     * rows() is also the adapter position that tap() uses.
     */
    private fun SearchMenuFragment.rows(): List<String> = (list().adapter as MenuAdapter).items().map { it.text() }

    /**
     * Entry rows give their title, section titles resolve their string resource, and an apps row
     * joins its app titles with " | ". With SEED this yields "Weather | Notes".
     */
    private fun ListItem.text(): String = when (this) {
        is MenuItemWrapper -> menuItem.title.toString()
        is SectionTitleItem -> app.getString(title)
        is MenuAppsItem -> apps.items.joinToString(" | ") { it.title.orEmpty() }
        else -> ""
    }

    /**
     * If the title is absent, indexOf gives -1, no holder ever binds and the !! below fails. It
     * waits for the holder because RecyclerView binds only rows that have been laid out.
     */
    private fun SearchMenuFragment.tap(title: String) {
        val position = rows().indexOf(title)
        waitFor { list().findViewHolderForAdapterPosition(position) != null }
        list().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun showsTheServerMenuAndAppsOpensAnEntryAndReportsItsLink() {
        val fragment = open()
        // The menu and the apps come from separate requests, so this waits until both have filled
        // the list.
        waitFor { fragment.rows() == FULL_MENU }
        // The server's order, with "friends" from behind "more" in the place of the "more" entry
        // and its unknown "games" skipped; then the footer, the secondary entries and the apps.
        assertEquals(FULL_MENU, fragment.rows())

        // "Communities" is the seeded groups entry, the only one with a link, so tapping it should
        // report a click.
        fragment.tap("Communities")
        val host = controller!!.get()
        waitFor { host.navigationDelegate.getCurrentFragment() is GroupsRecommendationsFragment }
        assertTrue(host.navigationDelegate.getCurrentFragment() is GroupsRecommendationsFragment)
        // The click report is recorded apart from the navigation, so it gets its own wait.
        waitFor { server.store().all("menu_clicks").isNotEmpty() }
        // The stored click carries the item named in the seeded link's query, item=groups.
        assertEquals("groups", server.store().all("menu_clicks").single().getString("item"))

        // An app's title opens the app.
        host.onBackPressed()
        // After going back, the menu fragment is looked up again and its rows awaited rather than
        // reusing the earlier reference.
        waitFor { host.navigationDelegate.getCurrentFragment() is SearchMenuFragment }
        val menu = host.navigationDelegate.getCurrentFragment() as SearchMenuFragment
        waitFor { menu.rows() == FULL_MENU }
        // The apps row holds both apps. Clicking its child at index 1 is expected to open Notes,
        // app 8, as the assertions below check.
        val position = menu.rows().indexOf("Weather | Notes")
        waitFor { menu.list().findViewHolderForAdapterPosition(position) != null }
        (menu.list().findViewHolderForAdapterPosition(position)!!.itemView as ViewGroup).getChildAt(1).performClick()
        // It opens as an app: loaded by apps.get, on its page, with its menu.
        waitFor { (host.navigationDelegate.getCurrentFragment() as? VkUiFragment)?.takeIf { it.view != null }?.let { shadowOf(it.browserView.webView).lastLoadedUrl } != null }
        val page = host.navigationDelegate.getCurrentFragment() as VkUiFragment
        // The loaded URL must be app 8's seeded webview_url, which shows the app opened on its own
        // page.
        assertEquals("https://127.0.0.1/app8", shadowOf(page.browserView.webView).lastLoadedUrl)
        assertEquals(8L, page.presenter.requireApp().id)
        // The browser's menu button opens a dialog whose option texts are read through
        // ClipsScreenRule.shownTexts.
        page.requireView().findViewById<View>(R.id.browser_menu_button).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(listOf("Reload", "Close"), ClipsScreenRule.shownTexts(ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.menu_content)))
    }

    @Test
    fun withNoAppsTheAppsSectionShowsItsNoteAndNoFavourites() {
        // Every seeded app is removed before the screen opens, so the apps request returns an
        // empty list.
        server.store().all("apps").map { it.getLong("id") }.forEach { server.store().remove("apps", it) }
        val fragment = open()
        // the menu and the apps come by two requests: wait for both
        val expected = listOf("Communities", "Friends", "Settings", "Calls", "Services you open will show here")
        waitFor { fragment.rows() == expected }
        assertEquals(expected, fragment.rows())

        // An entry without a link opens its screen and reports nothing.
        fragment.tap("Friends")
        val host = controller!!.get()
        waitFor { host.navigationDelegate.getCurrentFragment() is FriendsFragment }
        assertTrue(host.navigationDelegate.getCurrentFragment() is FriendsFragment)
        // The seeded friends entry has no link, so opening it leaves menu_clicks empty.
        assertTrue(server.store().all("menu_clicks").isEmpty())
    }

    @Test
    fun whenTheServerCantBeReachedTheLocalMenuStaysWithItsMoreEntry() {
        // The server is closed before the screen opens so every request fails; serverOpen is
        // cleared so tearDown skips closing it.
        server.close()
        serverOpen = false
        val fragment = open()
        waitFor { fragment.rows().size >= 5 }
        // Runs the full 10 s so that any late change to the list would show before the check.
        waitFor { false }
        // Only the first five rows, the local entries, are compared; anything after them is not
        // checked here.
        assertEquals(listOf("Friends", "Communities", "More", "Settings", "Calls"), fragment.rows().take(5))
        // Without a server menu there is nothing behind "more": a tap leaves the list as it is.
        fragment.tap("More")
        // Again lets the whole timeout pass, so a late change after the tap would be caught.
        waitFor { false }
        assertEquals(listOf("Friends", "Communities", "More", "Settings", "Calls"), fragment.rows().take(5))

        // The voice button opens the discover search with voice input.
        fragment.requireView().findViewById<View>(R.id.voiceSearchButton).performClick()
        val host = controller!!.get()
        waitFor { host.navigationDelegate.getCurrentFragment() is DiscoverSearchFragment }
        val search = host.navigationDelegate.getCurrentFragment()!!
        assertTrue(search is DiscoverSearchFragment)
        // The discover search must receive the voice flag set to true in its arguments.
        assertTrue(search.requireArguments().getBoolean(DiscoverSearchFragment.KEY_VOICE_SEARCH))
    }

    companion object {
        /**
         * Expected rows are groups, then friends taken from behind "more", with games skipped,
         * followed by the footer entries. Next come the services section, the apps row and the
         * favourites section, where only Weather appears because only app 7 is a favourite.
         */
        private val FULL_MENU = listOf(
            "Communities", "Friends", "Settings", "Calls",
            "Services", "Weather | Notes", "Favourite services", "Weather"
        )

        /**
         * Only groups has a link and only friends is marked more. App 7 is the favourite, and app
         * 8 alone has a page URL.
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "menu_items": [
                {"id": 1, "key": "groups", "link": "stats.trackMenuItem?item=groups"},
                {"id": 2, "key": "games"},
                {"id": 3, "key": "friends", "more": true}
            ],
            "apps": [{"id": 7, "title": "Weather", "is_favorite": true}, {"id": 8, "title": "Notes", "webview_url": "https://127.0.0.1/app8"}]
        }"""
    }
}
