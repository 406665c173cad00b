/*
 * Robolectric tests for AppStateCache. putCachedParcelable puts only a string key into the bundle
 * and keeps the parcelable in the cache. getCachedParcelable returns the entry for that key once
 * and then drops it. Entries pushed out of memory are still read back from the database, and flush
 * clears everything. Database work is moved onto the calling thread so every call finishes before
 * the next assertion.
 */
package com.vk.core.util

import android.os.Bundle
import com.vk.core.fragments.BaseFragment
import com.vk.core.fragments.FragmentEntry
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStateCacheTest {

    class Screen : BaseFragment()

    @Before
    fun setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        // database work runs at once on the calling thread
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        /**
         * Flushing before each test keeps entries left by earlier tests out of the results.
         */
        AppStateCache.flush()
    }

    @After
    fun tearDown() {
        // Puts the default RxJava schedulers back so other tests are not run on the trampoline.
        RxJavaPlugins.reset()
    }

    @Test
    fun bundleHoldsOnlyAKeyAndTheEntryIsReadOnce() {
        val entry = FragmentEntry(Screen::class.java, Bundle().apply { putString("a", "b") })
        val bundle = Bundle()
        AppStateCache.putCachedParcelable(bundle, "state", entry)

        assertNotNull(bundle.getString("state"))
        // The bundle holds a string key, not the entry object itself.
        assertFalse(bundle.get("state") is FragmentEntry)

        val restored = AppStateCache.getCachedParcelable(bundle, "state", FragmentEntry::class.java)
        assertEquals(entry, restored)
        assertEquals("b", restored!!.args!!.getString("a"))
        // reading consumes the entry
        assertNull(AppStateCache.getCachedParcelable(bundle, "state", FragmentEntry::class.java))
    }

    @Test
    fun entriesPushedOutOfMemoryComeBackFromTheDatabase() {
        // Twenty bundles, each with the same key "k" but its own entry with ids id0 to id19.
        val bundles = (0 until 20).map { i ->
            Bundle().also { AppStateCache.putCachedParcelable(it, "k", FragmentEntry(Screen::class.java, null, "id$i")) }
        }
        // the first entries were trimmed from memory after they had been written to SQLite
        val first = AppStateCache.getCachedParcelable(bundles[0], "k", FragmentEntry::class.java)
        assertEquals("id0", first!!.id)
        assertEquals(Screen::class.java, first.fragmentClass)
        // The newest entry is also returned, by its own bundle's key.
        val last = AppStateCache.getCachedParcelable(bundles[19], "k", FragmentEntry::class.java)
        assertEquals("id19", last!!.id)
        // id0 was consumed by the first read, so a second read gives null.
        assertNull(AppStateCache.getCachedParcelable(bundles[0], "k", FragmentEntry::class.java))
    }

    @Test
    fun flushDropsEverything() {
        val bundle = Bundle()
        AppStateCache.putCachedParcelable(bundle, "k", FragmentEntry(Screen::class.java))
        AppStateCache.flush()
        assertNull(AppStateCache.getCachedParcelable(bundle, "k", FragmentEntry::class.java))
    }

    @Test
    fun missingKeyGivesNull() {
        // A bundle without the key gives null instead of throwing.
        assertNull(AppStateCache.getCachedParcelable(Bundle(), "none", FragmentEntry::class.java))
    }
}
