/*
 * Runs the communities catalog configuration under Robolectric against a seeded server. Most tests
 * open a section screen built from CommunitiesCatalogConfiguration, wait with rule.settle until a
 * seeded group name is on screen, and then check the window's texts, the server store or the event
 * bus. The follow button, the badge event and the section list all come from the same seeded
 * blocks, so the seed's titles, names and badge text are exactly what the assertions compare. The
 * last test calls loadGroupsCatalog directly and reads the emitted catalog without any screen.
 */
package com.vk.profile.catalog

import android.view.View
import android.widget.TextView
import com.vk.catalog2.core.R
import com.vk.catalog2.core.api.dto.CatalogCatalog
import com.vk.catalog2.core.fragment.CatalogSectionFragment
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.core.eventbus.BadgeCountEvent
import com.vk.dto.common.id.UserId
import com.vk.profile.ui.community.CommunityFragment
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.NavigatorKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.EventBus

/**
 * The communities catalog, a catalog of its own holders: its section as the section screen shows
 * it (the API stand-in's blocks through the catalog's holders), its badge count, and its root
 * catalog (catalog.getGroups).
 */
@RunWith(RobolectricTestRunner::class)
class CommunitiesCatalogConfigurationTest {
    /**
     * JUnit builds a new instance of this class for each test, so each test gets its own rule
     * built from SEED with user 1 signed in.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * Launches the section screen for sectionId with the title Communities. The id is passed as
     * given, so an id the seed lacks reaches the error path.
     */
    private fun open(sectionId: String): ImNavigationDelegateActivity =
        rule.launch(CatalogSectionFragment.Builder(CommunitiesCatalogConfiguration(), sectionId, "Communities").createIntent(RuntimeEnvironment.getApplication()))

    /**
     * The texts shown in the activity's window, in the order shownTexts returns them. The ordering
     * check in the first test relies on that order.
     */
    private fun ImNavigationDelegateActivity.texts() = shownTexts(window.decorView)

    @Test
    fun theSectionShowsItsBlocksThroughTheCatalogsHolders() {
        val activity = open("communities")
        // Waiting for a group's name means the list block's items are bound, not just the section
        // shell.
        rule.settle { "Cats club" in activity.texts() }

        val texts = activity.texts()
        assertTrue(activity.navigationDelegate.getCurrentFragment() is CatalogSectionFragment)
        assertTrue("Popular communities" in texts)
        // The block title must come before its first item, so the title is drawn as the block's
        // header above its rows.
        assertTrue(texts.indexOf("Popular communities") < texts.indexOf("Cats club"))
        // "cats" is group 10's screen_name in the seed, shown alongside the name.
        assertTrue("cats" in texts)
        assertTrue("Dog lovers" in texts)
        // The links block has a slider layout, and its single item's title must be shown too.
        assertTrue("Useful links" in texts)
        assertTrue("Help center" in texts)
        // This block's section is music, so its absence shows that only blocks of the opened
        // section are drawn.
        assertFalse("Music for you" in texts)
    }

    /**
     * Finds the one view showing name and climbs two parents up to the row. single() throws if the
     * name is shown zero or several times, so the name must be unique on screen.
     */
    private fun ImNavigationDelegateActivity.row(name: String): View =
        ArrayList<View>().also { window.decorView.findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }.single().parent.parent as View

    @Test
    fun aCommunityRowTakesTheListsWidthOpensItsPageAndItsButtonFollowsItForGood() {
        val activity = open("communities")
        rule.settle { "Cats club" in activity.texts() }
        val row = activity.row("Cats club")
        // The row must be exactly as wide as the list that holds it.
        assertEquals((row.parent as View).width, row.width)
        val follow = row.findViewById<TextView>(R.id.catalog_item_action)
        assertEquals("Follow", follow.text.toString())
        follow.performClick()
        // Waits for the button to switch after the follow request.
        rule.settle { follow.text.toString() == "Following" }
        // The server's record for group 10 now has member_status 1, so the follow reached the
        // store and is not only a button state.
        assertEquals(1, rule.server.store().byId("groups", 10).getInt("member_status"))
        assertEquals("Following", follow.text.toString())

        // A fresh screen loads the section again from the server, so "Following" there proves the
        // state persists.
        val again = open("communities")
        rule.settle { "Cats club" in again.texts() }
        assertEquals("Following", again.row("Cats club").findViewById<TextView>(R.id.catalog_item_action).text.toString())

        // This row belongs to the first activity, opened before the second one was launched.
        row.performClick()
        rule.settle { activity.navigationDelegate.getCurrentFragment() is CommunityFragment }
        // The community page gets owner id -10, which is group 10 with its sign flipped. This is
        // the same form the other tests pass to openProfile for communities.
        assertEquals(UserId(-10), activity.navigationDelegate.getCurrentFragment()!!.requireArguments().getParcelable<UserId>(NavigatorKeys.OWNER_ID))
    }

    @Test
    fun aProminentBadgeOfABlockIsPostedAsItsCount() {
        val counts = ArrayList<Any>()
        // Subscribes before the screen opens, so events posted while the section loads are caught.
        val subscription = EventBus.instance().events().subscribe { counts.add(it) }
        val activity = open("communities")
        rule.settle { "Cats club" in activity.texts() }
        // Disposes before asserting, so events posted after loading cannot change the list being
        // checked.
        subscription.dispose()

        // The seed's prominent badge with text "3" must produce exactly one BadgeCountEvent(3).
        // Events of other types are filtered out.
        assertEquals(listOf(BadgeCountEvent(3)), counts.filterIsInstance<BadgeCountEvent>())
    }

    @Test
    fun anUnknownSectionShowsTheErrorWithARetry() {
        // "7" is not the id of any seeded section, so the load fails.
        val activity = open("7")
        rule.settle { "Could not load" in activity.texts() }

        assertTrue("Retry" in activity.texts())
        // The error replaces the blocks rather than showing beside them.
        assertFalse("Popular communities" in activity.texts())
    }

    @Test
    fun theGroupsCatalogHoldsTheCommunitiesSectionsWithTheirBlocks() {
        var loaded: CatalogCatalog? = null
        // loaded is set from the response's data when it is emitted, and settle waits for that.
        CommunitiesCatalogConfiguration().loadGroupsCatalog(1, "profile").subscribe { loaded = it.data }
        rule.settle { loaded != null }
        val catalog = checkNotNull(loaded)

        // Only the communities section names catalog "groups" in the seed, so music is left out.
        assertEquals(listOf("communities"), catalog.sections.map { it.id })
        assertEquals("communities", catalog.defaultSection)
        assertEquals(listOf("Popular communities", "Useful links"), catalog.sections.single().blocks.map { it.title })
        // The first block is g1, with the two seeded items for groups 10 and 11.
        assertEquals(2, catalog.sections.single().blocks.first().items.size)
    }

    private companion object {
        /**
         * Group 10 also appears as an item of block g1, which ties the follow test's row to the
         * store record checked after the click.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}],
            "groups": [{"id": 10, "name": "Cats club", "screen_name": "cats"}],
            "catalog_sections": [{"id": "communities", "title": "Communities", "catalog": "groups"}, {"id": "music", "title": "Music"}],
            "catalog_blocks": [
                {"id": "g1", "title": "Popular communities", "data_type": "groups", "layout": {"name": "list"}, "section": "communities",
                 "badge": {"type": "prominent", "text": "3"},
                 "items": [{"id": 10, "name": "Cats club", "screen_name": "cats"}, {"id": 11, "name": "Dog lovers", "screen_name": "dogs"}]},
                {"id": "l1", "title": "Useful links", "data_type": "links", "layout": {"name": "slider"}, "section": "communities",
                 "items": [{"title": "Help center", "subtitle": "Answers", "url": "https://example.org/help"}]},
                {"id": "m1", "title": "Music for you", "data_type": "music_audios", "layout": {"name": "list"}, "section": "music"}
            ]
        }"""
    }
}
