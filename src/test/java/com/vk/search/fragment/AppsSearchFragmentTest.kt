/*
 * Drives the apps search and the games search in the rule's activity against a seeded server. Each
 * test opens the fragment through AppsSearchBuilder with the game flag, waits for the adapter's
 * item count, and checks item types, laid-out texts or the server's apps_recent records; taps go
 * through view holders, and opened waits for the app on top.
 */
package com.vk.search.fragment

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.im.R
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen
import com.vk.webapp.VkUiFragment
import com.vk.webapp.fragments.VkHtmlGameFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xsna.RecentAppsBlockItem

/**
 * The apps (or games) search, opened by its builder in the messenger's activity: a blank query
 * shows the recently opened apps of the kind over all of them (apps.search), a query the ones
 * whose title holds it, a tapped app or recent card opens the app, and the recent block's clear
 * button forgets the recent apps of that kind.
 */
@RunWith(RobolectricTestRunner::class)
class AppsSearchFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * setGame picks the kind, apps or games, that both the list and the recents are limited to.
     */
    private fun open(isGame: Boolean): AppsSearchFragment =
        rule.open(AppsSearchFragment.AppsSearchBuilder().setGame(isGame).createIntent(app))

    /**
     * Lays the recycler out on every call, so holders exist for the current items.
     */
    private fun list(fragment: AppsSearchFragment): RecyclerView = layOut(fragment.recycler!!.recyclerView)

    private fun texts(fragment: AppsSearchFragment) = shownTexts(list(fragment)).filter { it.isNotEmpty() }

    @Test
    fun aBlankQueryShowsTheRecentAppsOverAllAndAQueryTheAppsItFinds() {
        val fragment = open(isGame = false)
        waitFor { fragment.getSearchAdapter().itemCount == 3 }
        // The recent block then two type 9 app rows, Chess and Chat Bot; Checkers is a game and
        // not listed.
        assertEquals(listOf(RecentAppsBlockItem.TYPE, 9, 9), fragment.getSearchAdapter().list.map { it.getItemType() })
        // Chess appears twice, as the only recent app card and as a row; the html5 recent belongs
        // to games.
        assertEquals(listOf("Recent apps", "Clear", "Chess", "Chess", "Chat Bot"), texts(fragment))

        fragment.onSearchChanged("CHE", false)
        waitFor { fragment.getSearchAdapter().itemCount == 1 }
        // CHE matches Chess in any case; Checkers also holds it but is a game.
        assertEquals(listOf("Chess"), texts(fragment))

        // A found app opens as an app, loaded by apps.get.
        list(fragment).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val chess = opened()
        assertFalse(chess is VkHtmlGameFragment)
        // The opened page loaded app 51, the one tapped.
        assertEquals(51L, chess.presenter.requireApp().id)
    }

    private fun opened(): VkUiFragment {
        // Waits until the fragment on top is a VkUiFragment with a view whose web view has loaded
        // some URL.
        rule.settle { (rule.activity.current() as? VkUiFragment)?.takeIf { it.view != null }?.let { shadowOf(it.browserView.webView).lastLoadedUrl } != null }
        return rule.activity.current() as VkUiFragment
    }

    @Test
    fun theGamesSearchListsGamesOnlyAndTracksItsScreen() {
        val fragment = open(isGame = true)
        waitFor { fragment.getSearchAdapter().itemCount == 2 }
        // Checkers shows as the recent game card and as the only game row.
        assertEquals(listOf("Recent games", "Clear", "Checkers", "Checkers"), texts(fragment))
        // A recent card opens its game on the game's screen.
        val cards = list(fragment).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewGroup>(R.id.all_search_recent_apps)
        cards.getChildAt(0).performClick()
        val checkers = opened()
        assertTrue(checkers is VkHtmlGameFragment)
        assertEquals(52L, checkers.presenter.requireApp().id)
        // fillTrackingScreen replaces the NOWHERE starting value with the games search screen.
        val screen = UiTrackingScreen(EventScreen.NOWHERE).also { fragment.fillTrackingScreen(it) }
        assertEquals(EventScreen.SEARCH_GAMES, screen.screen)
    }

    @Test
    fun theClearButtonForgetsTheRecentAppsOfItsKind() {
        val fragment = open(isGame = false)
        waitFor { fragment.getSearchAdapter().itemCount == 3 }
        list(fragment).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.all_search_recent_apps_clear).performClick()

        // The recent block leaves the list at once, leaving the two app rows.
        assertEquals(listOf(9, 9), fragment.getSearchAdapter().list.map { it.getItemType() })
        waitFor { rule.server.store().all("apps_recent").size == 1 }
        // Only the html5 record is left, so the apps search cleared only its own vk_apps recents.
        assertEquals(listOf("html5"), rule.server.store().all("apps_recent").map { it.optString("platform") })
    }

    private companion object {
        /**
         * Chess has no platform or type; Checkers is an html5 game; each of user 1's recents
         * carries a platform.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}
            ],
            "apps": [
                {"id": 51, "title": "Chess", "webview_url": "https://127.0.0.1/app51"},
                {"id": 52, "title": "Checkers", "platform": "html5", "type": "html5_game", "webview_url": "https://127.0.0.1/app52"},
                {"id": 53, "title": "Chat Bot", "platform": "vk_apps"}
            ],
            "apps_recent": [
                {"id": 1, "user_id": 1, "app_id": 51, "platform": "vk_apps"},
                {"id": 2, "user_id": 1, "app_id": 52, "platform": "html5"}
            ]
        }"""
    }
}
