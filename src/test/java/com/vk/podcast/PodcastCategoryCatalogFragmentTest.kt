/*
 * Tests a podcast category screen through ClipsScreenRule. open launches the builder's intent as
 * an activity, and texts collects the shown strings under the window's decor view. The seed has
 * two sections and three blocks, two in science and one in sport, so a science screen should show
 * only the science block titles. An unknown section id should end in the error text and a Retry
 * button.
 */
package com.vk.podcast

import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.common.id.UserId
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.ArgKeys

/**
 * A podcast category as the app opens it: its builder's intent to the launcher activity, the
 * category section's blocks from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PodcastCategoryCatalogFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * The rule launches the intent and hands back the activity it created.
     */
    private fun open(builder: PodcastCategoryCatalogFragment.PodcastCategoryCatalogBuilder): ImNavigationDelegateActivity = rule.launch(builder.createIntent(RuntimeEnvironment.getApplication()))

    private fun settle(condition: () -> Boolean) = rule.settle(condition)

    /**
     * Reads the whole window, so a string anywhere on screen counts.
     */
    private fun ImNavigationDelegateActivity.texts() = shownTexts(window.decorView)

    @Test
    fun theCategoryShowsItsOwnPodcastBlocksForTheSignedInUser() {
        // Built with only sectionId, so the user id is not passed in; the next line checks the
        // builder still stored UserId(1) under ArgKeys.USER_ID.
        val builder = PodcastCategoryCatalogFragment.PodcastCategoryCatalogBuilder(sectionId = "podcasts_science")
        assertEquals(UserId(1), builder.args.getParcelable<UserId>(ArgKeys.USER_ID))

        val activity = open(builder)
        // Waits for one block title; the other science title is checked right after without its
        // own wait.
        settle { "Space talks" in activity.texts() }

        val texts = activity.texts()
        assertTrue(activity.navigationDelegate.getCurrentFragment() is PodcastCategoryCatalogFragment)
        assertTrue("Space talks" in texts)
        assertTrue("Chemistry at home" in texts)
        // Football weekly belongs to podcasts_sport, so it must not appear.
        assertFalse("Football weekly" in texts)
    }

    @Test
    fun anUnknownCategoryShowsTheErrorWithARetry() {
        // podcasts_gone is not among the seeded catalog_sections.
        val activity = open(PodcastCategoryCatalogFragment.PodcastCategoryCatalogBuilder(UserId(1), "podcasts_gone"))
        settle { "Something went wrong. Try again later." in activity.texts() }
        assertTrue("Something went wrong. Try again later." in activity.texts())
        assertTrue("Retry" in activity.texts())
    }

    companion object {
        /**
         * The user record also carries login fields, which these tests do not use.
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}],
            "catalog_sections": [{"id": "podcasts_science", "title": "Science"}, {"id": "podcasts_sport", "title": "Sport"}],
            "catalog_blocks": [
                {"id": "p1", "title": "Space talks", "data_type": "podcasts", "layout": {"name": "list"}, "section": "podcasts_science"},
                {"id": "p2", "title": "Football weekly", "data_type": "podcasts", "layout": {"name": "list"}, "section": "podcasts_sport"},
                {"id": "p3", "title": "Chemistry at home", "data_type": "podcasts", "layout": {"name": "list"}, "section": "podcasts_science"}
            ]
        }"""
    }
}
