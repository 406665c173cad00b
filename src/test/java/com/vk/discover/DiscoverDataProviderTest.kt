/*
 * Checks that the discover data provider loads category grids and the category list from the
 * seeded server first and from the cache afterwards. It also checks that per-account reset times
 * and leaving the foreground throw cached data away. Each test starts with the provider and the
 * serialized category cache emptied, because both keep state between tests. Grid reads block on
 * the first emission of the returned stream. Category reads go through a TestObserver that the
 * rule pumps until a value or an error arrives.
 */
package com.vk.discover

import com.vk.clips.ClipsScreenRule
import com.vk.core.preference.Preference
import com.vk.discover.DiscoverDataProvider.DiscoverId
import com.vk.dto.discover.DiscoverCategoryType
import com.vk.dto.newsfeed.entries.Post
import common.SerializerCache
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The discover data layer: a category's grid loads from discover.getCustom (the general one from
 * discover.get) and is then read from the cache until the account resets it; categories load from
 * discover.getCategories, are read back from the cache, and a changed list clears the sections
 * cached at the changed places; temporary sections are dropped once the app has left the foreground.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverDataProviderTest {
    /**
     * The rule serves SEED and signs in account 1; its server store is what removeAll and
     * replaceIf rewrite during a test.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    @Before
    fun reset() {
        // Clearing the provider and the serialized category list keeps one test's cached grids or
        // categories from being read back by the next.
        DiscoverDataProvider.clearAll()
        SerializerCache.remove("discover_categories")
    }

    /**
     * Casts each item's post to Post for its text; the cast throws for an item without one, and
     * every seeded discover item names a post.
     */
    private fun texts(container: DiscoverItemsContainer) = container.items.map { (it.post as Post).text }

    /**
     * Empties the named server collection, so from then on only data already cached can still show
     * its old entries.
     */
    private fun removeAll(collection: String) = rule.server.store().replaceIf(collection, { true }, emptyList())

    @Test
    fun aCategoryGridLoadsFromTheApiThenFromTheCacheUntilTheAccountResetsIt() {
        // Custom id cats matches the seed's first discover item, which points at post 3, text Cat.
        val cats = DiscoverId("cats", 0, DiscoverCategoryType.DISCOVER, "Cats")
        val loaded = DiscoverDataProvider.getItems(cats, false).blockingFirst()
        assertEquals(listOf("Cat"), texts(loaded))
        assertEquals("cats", loaded.info.customId)
        // DiscoverId.EMPTY reads the general grid, which gets only the seed item without a
        // custom_id, post 8 with text Dog.
        assertEquals(listOf("Dog"), texts(DiscoverDataProvider.getItems(DiscoverId.EMPTY, true).blockingFirst()))

        // Once the cats grid is cached, emptying discover_items on the server does not change what
        // the next read returns.
        DiscoverDataProvider.cacheItems(cats, loaded)
        removeAll("discover_items")
        assertEquals(listOf("Cat"), texts(DiscoverDataProvider.getItems(cats, false).blockingFirst()))

        // A reset time one second ahead is newer than the moment the grid was cached, so the cache
        // is passed over and the emptied server yields no items.
        Preference.putLong("vk_account", "discover_items_reset_time", System.currentTimeMillis() + 1000)
        try {
            assertEquals(emptyList<String>(), texts(DiscoverDataProvider.getItems(cats, false).blockingFirst()))
        } finally {
            // Removing the key in finally keeps the reset time out of later tests even when the
            // assertion fails.
            Preference.remove("vk_account", "discover_items_reset_time")
        }
    }

    @Test
    fun categoriesComeBackFromTheCacheAndANewListClearsTheSectionsItMoved() {
        // The first read comes from the server: cats, then dogs, and dogs carries selected: true,
        // so selectedIndex is 1.
        val first = categories(DiscoverDataProvider.getCategories(false))
        assertEquals(listOf("cats", "dogs"), first.categories.map { it.id })
        assertEquals(1, first.selectedIndex)

        val cats = DiscoverId("cats", 0, DiscoverCategoryType.DISCOVER, "Cats")
        DiscoverDataProvider.cacheCategories(first)
        // One cats item is cached so the test can later see whether the category change wipes that
        // section.
        DiscoverDataProvider.cacheItems(cats, DiscoverDataProvider.getItems(cats, true).blockingFirst())
        // The server now lists only birds, which differs from the cached list at index 0, where
        // cats was.
        rule.server.store().replaceIf("discover_categories", { true }, listOf(JSONObject("""{"id": "birds", "title": "Birds", "type": "discover"}""")))

        // With categories cached, this read returns the cached cats and dogs rather than birds,
        // and the cats section keeps its one item.
        val cached = categories(DiscoverDataProvider.getCategories(false))
        assertTrue(cached.fromCache)
        assertEquals(listOf("cats", "dogs"), cached.categories.map { it.id })
        assertEquals(1, DiscoverDataProvider.getDiscoverCache(cats).blockingFirst().size)

        // The reset time forces the read to the server. Birds takes the place cats held, so the
        // cats section cached there is cleared, as the last assertion shows.
        Preference.putLong("vk_account", "discover_categories_reset_time", System.currentTimeMillis() + 1000)
        try {
            assertEquals(listOf("birds"), categories(DiscoverDataProvider.getCategories(false)).categories.map { it.id })
        } finally {
            Preference.remove("vk_account", "discover_categories_reset_time")
        }
        assertEquals(0, DiscoverDataProvider.getDiscoverCache(cats).blockingFirst().size)
    }

    @Test
    fun aTemporarySectionIsDroppedOnceTheAppHasLeftTheForeground() {
        // The dogs section is marked temporary; the dogs custom id points at the seed's Puppy
        // post.
        val temporary = DiscoverId("dogs", 1, DiscoverCategoryType.DISCOVER, "Dogs", temporary = true)
        // a read takes any purge that an earlier stop of the app armed
        DiscoverDataProvider.getDiscoverCache(temporary).blockingFirst()
        // Loads and caches the one Puppy item so the section holds exactly one entry before the
        // app state changes.
        DiscoverDataProvider.cacheItems(temporary, DiscoverDataProvider.getItems(temporary, true).blockingFirst())
        assertEquals(1, DiscoverDataProvider.getDiscoverCache(temporary).blockingFirst().size)

        // Reporting the app as no longer in the foreground, with the current time, is enough for
        // the next cache read to find the section empty.
        DiscoverDataProvider.onAppStateChanged(System.currentTimeMillis(), false)
        assertEquals(0, DiscoverDataProvider.getDiscoverCache(temporary).blockingFirst().size)
        // A second read is still empty, so the purge removed the section rather than hiding it for
        // one read only.
        assertEquals(0, DiscoverDataProvider.getDiscoverCache(temporary).blockingFirst().size)
    }

    /**
     * Lets the rule settle until the observable emits or fails. An error fails the test; otherwise
     * the first emitted container is returned, even if more follow.
     */
    private fun categories(source: io.reactivex.Observable<DiscoverCategoriesContainer>): DiscoverCategoriesContainer {
        val observer = source.test()
        rule.settle { observer.valueCount() > 0 || observer.errorCount() > 0 }
        observer.assertNoErrors()
        return observer.values().first()
    }

    companion object {
        /**
         * Three posts, three discover items (cats, dogs and one with no custom id for the general
         * grid) and two categories, with dogs selected.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee"}],
            "posts": [
                {"id": 3, "owner_id": 1, "from_id": 1, "date": 300, "text": "Cat"},
                {"id": 5, "owner_id": 1, "from_id": 1, "date": 200, "text": "Puppy"},
                {"id": 8, "owner_id": 1, "from_id": 1, "date": 100, "text": "Dog"}
            ],
            "discover_items": [
                {"template": "post_media", "custom_id": "cats", "owner_id": 1, "post_id": 3},
                {"template": "post_text", "custom_id": "dogs", "owner_id": 1, "post_id": 5},
                {"template": "post_text", "owner_id": 1, "post_id": 8}
            ],
            "discover_categories": [
                {"id": "cats", "title": "Cats", "type": "discover"},
                {"id": "dogs", "title": "Dogs", "type": "discover", "selected": true}
            ]
        }"""
    }
}
