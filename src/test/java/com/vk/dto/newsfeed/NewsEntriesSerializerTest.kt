/*
 * Parses PhotoTags, LatestNews and DzenNews from JSON, builds a PostDonut directly, and copies
 * each one through Serializer. Each copy is compared with equals, so a field dropped while writing
 * or reading shows up as an unequal copy wherever equals looks at it. Parsing rules are pinned
 * along the way: non-object array slots are skipped, an explicit count beats the parsed size, and
 * DzenNews requires a header.
 */
package com.vk.dto.newsfeed

import com.syvitix.android.attachments.PhotoAttachment
import com.vk.core.serialize.Serializer
import com.vk.dto.newsfeed.entries.DzenNews
import com.vk.dto.newsfeed.entries.LatestNews
import com.vk.dto.newsfeed.entries.PhotoTags
import com.vk.dto.posting.DonutPostingSettings
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewsEntriesSerializerTest {

    /**
     * Builds one photo's JSON with owner 5 and a single 100x100 size. The id goes into both the
     * photo id and its URL, so items can be told apart after copying.
     */
    private fun photo(id: Int) = """{"id":$id,"owner_id":5,"sizes":[{"url":"https://x/$id.jpg","width":100,"height":100,"type":"m"}]}"""

    @Test
    fun photoTagsFromJsonAndBackThroughSerializer() {
        // With a single photo, wallKey is "photo" plus owner, underscore and id: "photo5_7".
        val one = PhotoTags.fromJson(JSONObject("""{"post_id":3,"source_id":5,"date":10,"photo_tags":{"items":[${photo(7)}]}}"""), null)
        assertEquals("photo5_7", one.wallKey)
        assertEquals(1, one.count)

        // Non-object slots are skipped; "count" overrides the parsed size; several photos have no key.
        val many = PhotoTags.fromJson(JSONObject("""{"post_id":4,"source_id":5,"date":11,"photo_tags":{"count":12,"items":[${photo(1)},7,${photo(2)}]}}"""), null)
        assertEquals(2, many.items!!.size)
        assertEquals(12, many.count)
        assertEquals("", many.postKey)

        val copy = Serializer.copy(many) as PhotoTags
        assertEquals(many, copy)
        assertEquals(12, copy.count)
        // The second kept item is photo 2 because the bare 7 between the photos was skipped.
        assertEquals(2, (copy.items!![1] as PhotoAttachment).photo.id)
    }

    @Test
    fun latestNewsKeepsItsItemsAndTrackCode() {
        // The string "x" in articles is not an object and is dropped, leaving one item. Its
        // postKey joins owner_id and post_id, giving "-4_9".
        val news = LatestNews.parse(JSONObject("""{"block_id":2,"block_type":1,"trackcode":"tc","articles":[{"post_id":9,"owner_id":-4,"title":"T","source":{"title":"S"}},"x"]}"""))
        assertEquals(1, news.items!!.size)
        assertEquals("-4_9", news.items!![0].postKey)

        val copy = Serializer.copy(news) as LatestNews
        assertEquals(news, copy)
        assertEquals("T", copy.items!![0].title)
        assertEquals("tc", copy.latestTrackData.trackCode)
    }

    @Test
    fun dzenNewsRoundTripAndRequiredHeader() {
        val json = JSONObject("""{"header":{"title":"Top"},"items":[{"title":{"text":"Hi","text_size":"large","bold":true},"feed_id":"f","story":{"title":"S","url":"https://dzen/s"},"date":5}],"shown_news_count":3,"track_code":"t"}""")
        val news = DzenNews.parser.parse(json, emptyMap())
        assertEquals("Top", news.header.title)
        // text_size "large" is expected to map to TextSize.LARGE.
        assertEquals(DzenNews.TextSize.LARGE, news.items[0].title.textSize)

        val copy = Serializer.copy(news) as DzenNews
        assertEquals(news, copy)
        assertEquals("https://dzen/s", copy.items[0].story.url)
        assertEquals("t", copy.trackData!!.trackCode)

        // Once header is removed, parsing must throw JSONException. The AssertionError is not a
        // JSONException, so if parsing succeeds it escapes the empty catch and fails the test.
        json.remove("header")
        try {
            DzenNews.parser.parse(json, emptyMap())
            throw AssertionError("a DzenNews without a header must not parse")
        } catch (expected: JSONException) {
        }
    }

    @Test
    fun postDonutRoundTripWithDurations() {
        val settings = DonutPostingSettings.parse(JSONObject("""{"durations":[{"id":7,"name":"week"},{"id":-1,"name":"always"}]}"""))
        // The copy is expected to keep both durations in order, including the one with id -1, and
        // to keep the null placeholder.
        val donut = PostDonut(true, null, 7, "all", settings, null)
        val copy = Serializer.copy(donut) as PostDonut
        assertEquals(donut, copy)
        assertEquals("always", copy.durations.durations[1].name)
        assertNull(copy.placeholder)
    }
}
