/*
 * Opens the music discover search through its builder and types a query into it. The query is
 * answered from the seeded catalog_blocks, of which only the music section's block should appear.
 * Each new query is expected to post one SearchQueryEvent on the app's Rx bus, which the test
 * collects through a subscription made before opening.
 */
package com.vk.music.fragment.impl

import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.hints.HintId
import com.vk.eventbus.RxBus
import hints.HintsManager
import com.vk.search.ui.api.SearchInputMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.SearchQueryEvent

/**
 * The music discover search as its builder opens it: the query typed into the search finds the
 * music section's blocks, and each search goes on the app's bus.
 */
@RunWith(RobolectricTestRunner::class)
class MusicDiscoverSearchCatalogFragmentTest {
    /**
     * Seeds two blocks whose titles both contain the query: one in the music section and one in
     * the video section.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    @Test
    fun aTypedQueryFindsTheMusicSectionsBlocks() {
        // the music onboarding is done, so the catalog opens alone
        HintsManager().markSeen(HintId.MUSIC_RECOMMENDATIONS_ONBOARDING.id)
        val posted = ArrayList<Any>()
        // Subscribes before the screen opens so that no search event is missed, and disposes at
        // the end.
        val sub = RxBus.instance().events().subscribe { posted.add(it) }
        val screen = rule.open<MusicDiscoverSearchCatalogFragment>(
            MusicDiscoverSearchCatalogFragment.SearchCatalogBuilder().createIntent(RuntimeEnvironment.getApplication())
        )
        val texts = { shownTexts(screen.requireView()).filter { it.isNotEmpty() } }

        screen.onSearchChanged("kino", false, SearchInputMethod.Keyboard)
        // Results load asynchronously, so this waits until the music block's title is shown.
        rule.settle { "Kino: best songs" in texts() }
        assertTrue("Kino: best songs" in texts())
        // The video-section block matches the query too, but the music search does not show it.
        assertFalse("Kino trailers" in texts())
        assertEquals(listOf(SearchQueryEvent("kino")), posted.filterIsInstance<SearchQueryEvent>())

        // the same query again asks nothing new
        screen.onSearchChanged("kino", false, SearchInputMethod.Keyboard)
        // Repeating the same query posts no second event, so the count stays at 1.
        assertEquals(1, posted.filterIsInstance<SearchQueryEvent>().size)
        sub.dispose()
    }

    companion object {
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}],
            "catalog_blocks": [
                {"id": "m1", "title": "Kino: best songs", "data_type": "music_audios", "layout": {"name": "list"}, "section": "music"},
                {"id": "v1", "title": "Kino trailers", "data_type": "videos", "layout": {"name": "list"}, "section": "video"}
            ]
        }"""
    }
}
