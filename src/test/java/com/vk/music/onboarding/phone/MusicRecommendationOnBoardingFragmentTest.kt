/*
 * Runs the whole flow through the screen rule, which serves SEED as the backend and signs in user
 * 1. openCatalog launches the catalog screen. Each step waits with settle until the UI or the
 * server's store reaches the expected state, and only then asserts. The onboarding is found as the
 * activity's current screen, its rows are read by artist name, and the saved picks are read back
 * from the server's store.
 */
package com.vk.music.onboarding.phone

import android.os.Looper
import android.view.View
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import com.vk.music.fragment.impl.MusicDiscoverSearchCatalogFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The music onboarding as the music catalog opens it: it shows the recommended artists of the
 * stand-in, a picked artist brings its similar ones, and done saves the picks, after which the
 * catalog opens it no more.
 */
@RunWith(RobolectricTestRunner::class)
class MusicRecommendationOnBoardingFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun openCatalog() = rule.launch(
        MusicDiscoverSearchCatalogFragment.SearchCatalogBuilder().createIntent(RuntimeEnvironment.getApplication())
    )

    @Test
    fun theCatalogOpensTheOnboardingWhosePicksAreSaved() {
        val activity = openCatalog()
        var screen: MusicRecommendationOnBoardingFragment? = null
        // The fragment is looked up again on every pass, because the onboarding may not be current
        // yet and its view only exists once it has been created.
        rule.settle { screen = activity.current() as? MusicRecommendationOnBoardingFragment; screen?.view != null }
        val view = screen!!.requireView()
        val list = view.findViewById<RecyclerPaginatedView>(R.id.music_onboarding_list).recyclerView
        val rows = { rowTexts(list, R.id.music_onboarding_artist) }
        rule.settle { rows().isNotEmpty() }
        // Only the two artists flagged recommended appear, in seed order; a3 is not among them.
        assertEquals(listOf("Kino", "Splean"), rows())

        list.getChildAt(0).performClick()
        rule.settle { "Aquarium" in rows() }
        // Picking a1 inserts its similar artist a3 right after it.
        assertEquals(listOf("Kino", "Aquarium", "Splean"), rows())

        view.findViewById<View>(R.id.music_onboarding_done).performClick()
        rule.settle { rule.server.store().all("audio_onboarding_picks").isNotEmpty() }
        val sent = rule.server.store().all("audio_onboarding_picks").single()
        assertEquals(1L, sent.getLong("user_id"))
        // Only the tapped artist is sent; a3 was shown as similar but never picked.
        assertEquals("[\"a1\"]", sent.getJSONArray("artist_ids").toString())
        // Each pass advances the main looper's clock by a second, so work posted with a delay can
        // run before the catalog is checked again.
        rule.settle { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); activity.current() is MusicDiscoverSearchCatalogFragment }
        assertTrue(activity.current() is MusicDiscoverSearchCatalogFragment)

        // A second launch goes straight to the catalog, because the picks are now saved.
        val again = openCatalog()
        rule.settle { again.current() != null }
        assertTrue(again.current() is MusicDiscoverSearchCatalogFragment)
    }

    companion object {
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}],
            "artists": [
                {"id": "a1", "name": "Kino", "recommended": true, "similar": ["a3"]},
                {"id": "a2", "name": "Splean", "recommended": true},
                {"id": "a3", "name": "Aquarium"}
            ]
        }"""
    }
}
