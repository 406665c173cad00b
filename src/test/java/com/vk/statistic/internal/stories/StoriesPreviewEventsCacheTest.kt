/*
 * Checks StoriesPreviewEventsCache against StatsTracker. markViewed answers true only for an id
 * not already kept, and sendPreviewEvents hands the kept ids to the tracker. flush then writes
 * them to a file under the app's files folder, and that file deserializes to the same value the
 * tracker returns for its key.
 */
package com.vk.statistic.internal.stories

import com.vk.core.serialize.Serializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.StatsTracker
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StoriesPreviewEventsCacheTest {

    @Test
    fun viewedPreviewsAreKeptOnceAndTheLatestHundredAreStored() {
        val app = RuntimeEnvironment.getApplication()
        StatsTracker.init(app)
        assertTrue(StoriesPreviewEventsCache.markViewed("story_1"))
        assertFalse(StoriesPreviewEventsCache.markViewed("story_1"))
        // Ids 2 to 101 add 100 more, 101 distinct in all, one more than the cache keeps.
        for (i in 2..101) {
            assertTrue(StoriesPreviewEventsCache.markViewed("story_$i"))
        }
        // The 101st id pushed the first one out, so it counts as new again.
        StoriesPreviewEventsCache.sendPreviewEvents()
        StatsTracker.flush()

        val file = File(app.filesDir, "stats_tracker/stories_events_preview_view")
        assertTrue(file.exists())
        val stored = Serializer.fromBytes<Serializer.StreamParcelable>(file.readBytes(), javaClass.classLoader)!!
        val text = stored.toString()
        // The stored text lists the ids in order, so story_2 now opens the list and story_101
        // closes it.
        assertFalse(text.contains("story_1,"))
        assertTrue(text.contains("story_2,"))
        assertTrue(text.contains("story_101]"))
        assertEquals(stored, StatsTracker.get("stories:events:preview:view"))
        assertTrue(StoriesPreviewEventsCache.markViewed("story_1"))
    }
}
