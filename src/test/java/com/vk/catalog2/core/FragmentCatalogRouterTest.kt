/*
 * Drives the catalog router against an activity that the screen rule launches from the SEED data
 * with one signed-in user. Each test calls one router method and checks what it leaves behind.
 * That can be the texts shown in the activity's window, the next intent the activity started, the
 * latest dialog, or the calls recorded by a replaced sections bridge. Where work is posted to the
 * main thread, the test waits on the rule's settle or idles the main looper before it asserts.
 */
package com.vk.catalog2.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.vk.bridges.SectionsBridge
import com.vk.catalog2.core.api.dto.CatalogFilterData
import com.vk.catalog2.core.fragment.CatalogSectionFragment
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.common.actions.ActionOpenUrl
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy

/**
 * The catalog's router as a catalog screen uses it from the running app: a nested section opens
 * as its own screen, links open in the viewer, filters are chosen in a dialog, named screens go
 * through the sections' bridge.
 */
@RunWith(RobolectricTestRunner::class)
class FragmentCatalogRouterTest {
    /**
     * The rule is built from SEED with signedIn = 1, which matches the id of the single seeded
     * user. It also launches the activity and settles pending work for every test below.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    /**
     * JUnit makes a new instance of the test class for each test, so each test gets its own router
     * and no state carries over between tests.
     */
    private val router = FragmentCatalogRouter()

    /**
     * The return type is the navigation-delegate activity, so tests can reach its window and its
     * navigation delegate without casting.
     */
    private fun launch(intent: Intent? = null): ImNavigationDelegateActivity = rule.launch(intent)

    /**
     * Builds a dynamic proxy of the configuration interface that answers only getRef, plus the
     * Object methods. Any other call throws UnsupportedOperationException naming the method, so a
     * test fails loudly if the router asks the configuration for more than its ref. hashCode and
     * equals work by identity, so the proxy behaves consistently if it is stored in a set or map.
     */
    private fun configuration(): CatalogConfiguration =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CatalogConfiguration::class.java)) { proxy, method, args ->
            when (method.name) {
                "getRef" -> "catalog_test"
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.get(0)
                "toString" -> "CatalogConfiguration"
                else -> throw UnsupportedOperationException(method.name)
            }
        } as CatalogConfiguration

    /**
     * The rule checks the condition; tests use it for text that appears only after a section's
     * blocks arrive.
     */
    private fun settle(condition: () -> Boolean) = rule.settle(condition)

    @Test
    fun openCatalogOpensTheSectionInTheRunningActivity() {
        val activity = launch()
        // The id "top" matches the seeded section. The title passed here, not the seeded "Top", is
        // what the test then expects on screen.
        router.openCatalog(activity, configuration(), "top", "Top of the week")

        val section = activity
        // Waits for the seeded block's title, which shows only once the section's blocks have
        // loaded; asserting before this would race that load.
        settle { "Popular videos" in shownTexts(section.window.decorView) }

        // The section must open inside the same activity, as its current fragment, not in a new
        // activity.
        assertTrue(section.navigationDelegate.getCurrentFragment() is CatalogSectionFragment)
        assertTrue("Top of the week" in shownTexts(section.window.decorView))
        assertTrue("Popular videos" in shownTexts(section.window.decorView))
    }

    @Test
    fun openUrlViewsTheActionsLink() {
        val activity = launch()
        // The router hands the link on through an intent: the activity's next started intent is a
        // view intent that carries the action's URL.
        router.openUrl(activity, ActionOpenUrl("https://example.org/catalog"), "catalog_test")

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.org/catalog", started.dataString)
    }

    @Test
    fun showFiltersReportsOnlyAChangedChoice() {
        val activity = launch()
        val chosen = ArrayList<String>()
        val filters = listOf(CatalogFilterData("all", "All", true), CatalogFilterData("new", "New", false))

        // First dialog: clicking position 0, the filter already marked as selected, is expected to
        // report nothing.
        router.showFilters(activity, filters, { chosen.add(it) })
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 0, 0) }
        // Second dialog: clicking position 1 picks "new", the only change that chosen is expected
        // to hold.
        router.showFilters(activity, filters, { chosen.add(it) })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(dialog.listView, 1, 1)
        // Idles the main looper so the work posted by the click, including the dialog's dismissal,
        // runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("new"), chosen)
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun openScreenOpensTheNamedSectionsAndIgnoresOtherNames() {
        val opened = ArrayList<String>()
        // Replaces the global bridge with a recorder. Each entry encodes the method and its
        // arguments, so the assertion checks which screen opened and with which ref and flag.
        SectionsBridge.bridge = object : SectionsBridge {
            override fun openRecommendations(ctx: Context, ref: String, fromCatalog: Boolean) {
                opened.add("recommendations:$ref:$fromCatalog")
            }

            override fun openBirthdays(ctx: Context, ref: String) {
                opened.add("birthdays:$ref")
            }

            override fun openFriendRequests(ctx: Context, ref: String) {
                opened.add("friends_requests:$ref")
            }
        }
        val activity: Activity = launch()

        // "settings" has no matching bridge method, so it is expected to add nothing. The order of
        // the names fixes the order of the recorded entries.
        listOf("birthdays", "friends_requests", "recommendations", "settings").forEach { router.openScreen(activity, it, "catalog_test") }

        // Recommendations opened from the router are expected with fromCatalog set to true.
        assertEquals(listOf("birthdays:catalog_test", "friends_requests:catalog_test", "recommendations:catalog_test:true"), opened)
    }

    companion object {
        /**
         * One user, the section "top", and one video block with list layout in that section. The
         * block's title is the text the first test waits for.
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}],
            "catalog_sections": [{"id": "top", "title": "Top"}],
            "catalog_blocks": [{"id": "b1", "title": "Popular videos", "data_type": "videos", "layout": {"name": "list"}, "section": "top"}]
        }"""
    }
}
