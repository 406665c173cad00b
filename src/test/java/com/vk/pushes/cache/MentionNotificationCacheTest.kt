/*
 * Checks MentionNotificationCache, which keeps mentions per integer key, each with a message id, a
 * notification id and an optional tag. Its operations are Rx-based and run here with blockingAwait
 * or blockingGet, so each step finishes before the next starts. Each test uses its own keys, so
 * entries one test leaves in the cache do not affect another.
 */
package com.vk.pushes.cache

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.StatsTracker

@RunWith(RobolectricTestRunner::class)
class MentionNotificationCacheTest {

    @Test
    fun addedMentionIsRemovedByItsMessageId() {
        StatsTracker.init(RuntimeEnvironment.getApplication())
        val key = 1001
        // Arguments are the key, the message id, the notification id and the tag, which may be
        // null.
        MentionNotificationCache.addMention(key, 10, 501, "tag10").blockingAwait()
        MentionNotificationCache.addMention(key, 11, 502, null).blockingAwait()

        // Removal is by message id and returns the stored notification id and tag.
        val removed = MentionNotificationCache.removeMention(key, 10).blockingGet()
        assertEquals(MentionNotificationCache.NotificationInfo(501, "tag10"), removed)
        // The one removed is gone; the other stays.
        assertNull(MentionNotificationCache.removeMention(key, 10).blockingGet())
        assertEquals(listOf(11), MentionNotificationCache.loadMentionList(key).blockingGet().mentions.map { it.msgVkId })
    }

    @Test
    fun emptyCacheGivesNothingToRemove() {
        // An unknown key gives nothing to remove, which blockingGet returns as null, and an empty
        // extraction.
        assertNull(MentionNotificationCache.removeMention(2002, 1).blockingGet())
        assertTrue(MentionNotificationCache.extractMentions(2002, 100).blockingGet().isEmpty())
    }

    @Test
    fun extractTakesMentionsUpToTheLastOfTheBatchAndKeysAreSeparate() {
        val key = 3003
        for (id in listOf(5, 7, 9)) {
            // Notification ids are the message ids times 100: 500, 700 and 900.
            MentionNotificationCache.addMention(key, id, id * 100, "t$id").blockingAwait()
        }
        MentionNotificationCache.addMention(3004, 1, 1, "other").blockingAwait()

        // Extracting up to message 7 returns mentions 5 and 7, the bound included, in insertion
        // order, and leaves 9 in place.
        val extracted = MentionNotificationCache.extractMentions(key, 7).blockingGet()
        assertEquals(listOf(500, 700), extracted.map { it.notificationId })
        assertEquals(listOf(9), MentionNotificationCache.loadMentionList(key).blockingGet().mentions.map { it.msgVkId })
        // Key 3004's single mention is untouched by the extraction on key 3003.
        assertEquals(1, MentionNotificationCache.loadMentionList(3004).blockingGet().mentions.size)
    }
}
