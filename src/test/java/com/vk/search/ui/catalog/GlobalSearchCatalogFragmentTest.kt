/*
 * Checks the catalog's global search screens, launched through their factories' intents as a full
 * activity. Queries go in through onQueryChanged, and results are read as every non-empty text
 * shown in the window. The seeded catalog blocks are split between a "video" and a "clips"
 * section. The tests check which screens show which blocks, what a query with no matches shows,
 * what a failed search shows, and what an empty query shows.
 */
package com.vk.search.ui.catalog

import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The catalog's global search screens as the app opens them (their builders' intents to the
 * launcher activity), searching as the query changes, with the catalog's blocks from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalSearchCatalogFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val server get() = rule.server

    /**
     * Each builder's intent is launched as its own activity, so tests can hold two screens at
     * once.
     */
    private fun open(builder: Navigator): ImNavigationDelegateActivity = rule.launch(builder.createIntent(RuntimeEnvironment.getApplication()))

    private fun settle(condition: () -> Boolean) = rule.settle(condition)

    private fun ImNavigationDelegateActivity.texts() = shownTexts(window.decorView).filter { it.isNotEmpty() }

    /**
     * The screen under test is the navigation delegate's current fragment, cast to the shared base
     * type.
     */
    private fun ImNavigationDelegateActivity.search() = navigationDelegate.getCurrentFragment() as GlobalSearchCatalogFragment

    @Test
    fun searchAllFindsTheBlocksOfEverySectionForTheTypedQuery() {
        val activity = open(SearchAllCatalogFragment.SearchAllCatalogFragmentFactory())
        val screen = activity.search()
        assertTrue(screen is SearchAllCatalogFragment)
        // Before any query no shown text mentions cats, so the results that follow come from the
        // search.
        assertTrue(activity.texts().none { it.contains("cats", ignoreCase = true) })

        screen.onQueryChanged("cats", false)
        settle { "Cats in clips" in activity.texts() && "Funny cats video" in activity.texts() }

        val texts = activity.texts()
        assertTrue("Funny cats video" in texts)
        assertTrue("Cats in clips" in texts)
        // "Dogs video" does not contain "cats", so the all screen leaves it out even though it
        // shares a section with a match.
        assertFalse("Dogs video" in texts)
        assertEquals("cats", screen.searchQuery)
        // the screen shows no title bar of its own inside the search
        assertFalse("cats" in texts)
    }

    @Test
    fun theClipsAndVideosScreensSearchOnlyTheirSection() {
        val clips = open(SearchGlobalClipsCatalogFragment.SearchGlobalClipsCatalogFragmentFactory())
        clips.search().onQueryChanged("cats", false)
        settle { "Cats in clips" in clips.texts() }
        assertTrue("Cats in clips" in clips.texts())
        // The clips screen finds only the block in the "clips" section, even though the video
        // block also contains "cats".
        assertFalse("Funny cats video" in clips.texts())

        val videos = open(SearchGlobalVideosCatalogFragment.SearchGlobalVideosCatalogFragmentFactory())
        videos.search().onQueryChanged("video", false)
        settle { "Dogs video" in videos.texts() }
        // "video" matches both blocks in the "video" section, and the clips block is left out even
        // though its title does not decide that.
        assertTrue("Funny cats video" in videos.texts())
        assertTrue("Dogs video" in videos.texts())
        assertFalse("Cats in clips" in videos.texts())
    }

    @Test
    fun aQueryWithNoMatchesSaysSoAndAFailedSearchOffersARetry() {
        val activity = open(SearchAllCatalogFragment.SearchAllCatalogFragmentFactory())
        activity.search().onQueryChanged("parrots", false)
        // No block title contains "parrots", so the screen shows its empty-results text.
        settle { "Nothing here yet." in activity.texts() }
        assertTrue("Nothing here yet." in activity.texts())

        // Once the server is closed the next search fails and the screen offers Retry instead of
        // results.
        server.close()
        activity.search().onQueryChanged("cats", false)
        settle { "Something went wrong. Try again later." in activity.texts() }
        assertTrue("Retry" in activity.texts())
        assertFalse("Funny cats video" in activity.texts())

        // clearing the query clears the results without asking the server
        activity.search().onQueryChanged("", false)
        settle { "Something went wrong. Try again later." !in activity.texts() }
        assertFalse("Something went wrong. Try again later." in activity.texts())
    }

    companion object {
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}],
            "catalog_blocks": [
                {"id": "b1", "title": "Funny cats video", "data_type": "videos", "layout": {"name": "list"}, "section": "video"},
                {"id": "b2", "title": "Cats in clips", "data_type": "videos", "layout": {"name": "list"}, "section": "clips"},
                {"id": "b3", "title": "Dogs video", "data_type": "videos", "layout": {"name": "list"}, "section": "video"}
            ]
        }"""
    }
}
