/*
 * Opens a catalog section through its Builder's intent under ClipsScreenRule, whose server is
 * seeded from SEED, and checks what the screen then renders. A known section shows its title and
 * only those blocks whose "section" field names it, in seed order. An id missing from the seed
 * gives the error text with a Retry button, and a seeded section with no blocks gives the empty
 * text instead. Retry loads the section once it and a block are added to the server store. Loading
 * ends after launch, so each test waits with settle for a text before asserting.
 */
package com.vk.catalog2.core.fragment

import android.view.View
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/**
 * A catalog section as the app opens it: its Builder's intent to the launcher activity, the
 * section's blocks from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CatalogSectionFragmentTest {
    /**
     * JUnit makes a new instance of this class for each test method, so each test gets a new rule
     * built from the same seed, signed in as user 1.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val server get() = rule.server

    /**
     * Every section opened here uses the ref "catalog_test"; only the section id and the title
     * differ between calls.
     */
    private fun open(sectionId: String, title: String): ImNavigationDelegateActivity =
        rule.launch(CatalogSectionFragment.Builder(configuration("catalog_test"), sectionId, title).createIntent(RuntimeEnvironment.getApplication()))

    /** The configuration the screen reads its ref from; nothing else of it is used by a section. */
    private fun configuration(ref: String): CatalogConfiguration =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CatalogConfiguration::class.java)) { proxy, method, args ->
            when (method.name) {
                "getRef" -> ref
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.get(0)
                "toString" -> "CatalogConfiguration($ref)"
                else -> throw UnsupportedOperationException(method.name)
            }
        } as CatalogConfiguration

    /**
     * The assertions after each settle repeat its condition, so a test fails on an assertion if
     * the condition does not hold once settle returns.
     */
    private fun settle(condition: () -> Boolean) = rule.settle(condition)

    /**
     * Returns the texts under the window in the order shownTexts yields them; the block order
     * check in the first test relies on that order.
     */
    private fun ImNavigationDelegateActivity.texts() = shownTexts(window.decorView)

    @Test
    fun theSectionShowsItsTitleAndItsOwnBlocks() {
        // Section "top" owns blocks b1 and b3 in the seed, while b2 belongs to "music".
        val activity = open("top", "Top of the week")
        settle { "Popular videos" in activity.texts() }

        val texts = activity.texts()
        assertTrue(activity.navigationDelegate.getCurrentFragment() is CatalogSectionFragment)
        assertTrue("Top of the week" in texts)
        assertTrue("Popular videos" in texts)
        assertTrue("New communities" in texts)
        // A block tied to another section must not appear here.
        assertFalse("Music for you" in texts)
        // Adjacent indices mean no other text sits between the two block titles: if the first
        // title is at 3, the second must be at 4.
        assertEquals(texts.indexOf("Popular videos") + 1, texts.indexOf("New communities"))
    }

    @Test
    fun anUnknownSectionShowsTheErrorWithARetryAndAnEmptyOneSaysSo() {
        // "gone" is not in catalog_sections, so the load fails and the error state is shown.
        val missing = open("gone", "Gone")
        settle { "Something went wrong. Try again later." in missing.texts() }
        assertTrue("Something went wrong. Try again later." in missing.texts())
        assertTrue("Retry" in missing.texts())

        // "empty" is a seeded section with no block pointing to it, which gives the empty text and
        // no error.
        val empty = open("empty", "Empty")
        settle { "Nothing here yet." in empty.texts() }
        assertTrue("Nothing here yet." in empty.texts())
        assertFalse("Something went wrong. Try again later." in empty.texts())
    }

    @Test
    fun retryLoadsTheSectionOnceTheServerHasIt() {
        // Section "7" is not seeded yet, so the first load ends in the error state.
        val activity = open("7", "Later")
        settle { "Something went wrong. Try again later." in activity.texts() }

        // The section and a block tied to it by "section": "7" must be in the store before the
        // retry click, or the reload fails again.
        server.store().add("catalog_sections", org.json.JSONObject().put("id", "7").put("title", "Later"))
        server.store().add("catalog_blocks", org.json.JSONObject().put("id", "9").put("title", "Fresh clips").put("section", "7"))
        // The retry view sits in the error state; clicking it requests the section again.
        activity.findViewById<View>(com.vk.catalog2.core.R.id.retry).performClick()
        settle { "Fresh clips" in activity.texts() }

        assertTrue("Fresh clips" in activity.texts())
        assertFalse("Something went wrong. Try again later." in activity.texts())
    }

    companion object {
        /**
         * Three sections and three blocks; each block's "section" field ties it to one section,
         * and "empty" has no blocks.
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}],
            "catalog_sections": [{"id": "top", "title": "Top"}, {"id": "music", "title": "Music"}, {"id": "empty", "title": "Empty"}],
            "catalog_blocks": [
                {"id": "b1", "title": "Popular videos", "data_type": "videos", "layout": {"name": "list"}, "section": "top"},
                {"id": "b2", "title": "Music for you", "data_type": "music_audios", "layout": {"name": "list"}, "section": "music"},
                {"id": "b3", "title": "New communities", "data_type": "groups", "layout": {"name": "list"}, "section": "top"}
            ]
        }"""
    }
}
