/*
 * Parses fave items with an owners table and wraps each in a FaveEntry with a flag; owner,
 * attachments and tags are read from the wrapped item. An article bookmark resolves its owner
 * through the table, while a link has none. copyWithTags returns a new entry and leaves the
 * original's tags unchanged. An entry built with false is expected to equal its
 * copyWithFlag(true).
 */
package com.vk.dto.newsfeed.entries

import android.util.SparseArray
import com.vk.core.serialize.Serializer
import com.vk.dto.attachments.ArticleAttachment
import com.vk.dto.newsfeed.Owner
import com.vk.dto.common.id.UserId
import com.vk.fave.entities.FaveItem
import com.vk.fave.entities.FaveTag
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A bookmark as a feed entry: parsed from the API's fave item, written and read back through Serializer. */
@RunWith(RobolectricTestRunner::class)
class FaveEntryTest {

    /**
     * Community -5 is keyed negative, matching the article's owner_id.
     */
    private val owners = SparseArray<Owner>().apply { put(-5, Owner(UserId(-5L), "Club")) }

    private fun item(json: String) = FaveItem.parse(JSONObject(json), owners)

    @Test
    fun articleBookmarkGoesThroughSerializerWithItsOwnerAndAttachment() {
        val entry = FaveEntry(item(
            """{"type": "article", "seen": true, "added_date": 10, "tags": [{"id": 1, "name": "read"}],
                "article": {"id": 7, "owner_id": -5, "title": "Guide", "url": "https://a/7"}}"""
        ), true)
        val copy = Serializer.copy(entry) as FaveEntry
        assertEquals(entry, copy)
        // The true flag passed at construction survives the copy.
        assertTrue(copy.faveFlag)
        assertEquals("Club", copy.getOwner()?.name)
        assertEquals("Guide", (copy.getAttachments().single() as ArticleAttachment).title)
        assertEquals(listOf("read"), copy.tags().map { it.name })
    }

    @Test
    fun linkHasNoOwnerAndCopiesLeaveTheReceiverAlone() {
        val entry = FaveEntry(item("""{"type": "link", "tags": [], "link": {"url": "https://x.org", "title": "X"}}"""), false)
        assertNull(entry.getOwner())
        assertEquals(1, entry.getAttachments().size)
        val tagged = entry.copyWithTags(listOf(FaveTag(2, "later")))
        assertEquals(listOf("later"), tagged.tags().map { it.name })
        // The original entry still has its empty tag list after copyWithTags.
        assertTrue(entry.tags().isEmpty())
        // The entry was built with false, yet it equals the copy made with true.
        assertEquals(entry, entry.copyWithFlag(true))
    }
}
