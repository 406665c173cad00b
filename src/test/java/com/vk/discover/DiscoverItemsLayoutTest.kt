/*
 * Tests discover items and their container in memory, with no server. It covers how
 * DiscoverLayoutParams.buildLayout pairs grid media into rows and how DiscoverItemsContainer adds
 * and removes entries. It also covers which items count as having content, how text is cleaned,
 * how an item survives Serializer.copy, and how a live item takes its fields from a video.
 */
package com.vk.discover

import android.graphics.RectF
import com.vk.core.serialize.Serializer
import com.syvitix.android.attachments.VideoAttachment
import com.vk.dto.common.VideoFile
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.discover.DiscoverItem
import com.vk.dto.discover.DiscoverItem.Template
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.entries.PhotoTags
import com.vk.dto.newsfeed.entries.Post
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscoverItemsLayoutTest {

    /**
     * Owner and author are both user 1, and the text defaults to "text N" for post N.
     */
    private fun post(id: Int, text: String = "text $id") =
            Post(id, UserId(1), UserId(1), 0, text, Owner(UserId(1), "Anna"), 0, false, 0, 0, 0)

    @Test
    fun gridMediasArePairedAndAnOddOneBecomesAPostMedia() {
        val input = VKList<DiscoverItem>()
        // A total of 40 against five added items shows that buildLayout copies the list's total,
        // not its size.
        input.setTotal(40)
        val grids = (1..3).map { DiscoverItem(Template.GRID_MEDIA, post = post(it)) }
        val title = DiscoverItem(Template.TITLE, title = "Top")
        val last = DiscoverItem(Template.GRID_MEDIA, post = post(9))
        input.addAll(grids + title + last)

        // The input runs: three grid media, a title, then one more grid media.
        val out = DiscoverLayoutParams.buildLayout(input)

        assertEquals(40, out.total)
        assertEquals(listOf(grids[0], grids[1], grids[2], title, last), out.toList())
        // The first two grid media share a row, each one span wide at row indices 0 and 1.
        assertEquals(listOf(1, 1), out.take(2).map { it.layoutParams.spanWidth })
        assertEquals(listOf(0, 1), out.take(2).map { it.layoutParams.indexInRow })
        // The third grid media has no partner before the title breaks the run, and the last one
        // stands alone, so both become POST_MEDIA.
        assertEquals(listOf(Template.GRID_MEDIA, Template.GRID_MEDIA, Template.POST_MEDIA, Template.TITLE, Template.POST_MEDIA),
                out.map { it.template })
        // buildLayout changes the items themselves: the original third item now spans two columns.
        assertEquals(2, grids[2].layoutParams.spanWidth)
    }

    @Test
    fun removingAnEntryHidesAGridMediaAndDropsOtherItems() {
        val gridPost = post(1)
        val textPost = post(2)
        val container = DiscoverItemsContainer()
        // addItems appends, records next1 as the cursor and hands out stable ids 1, 2 and 3 in
        // order.
        container.addItems(listOf(DiscoverItem(Template.GRID_MEDIA, post = gridPost),
                DiscoverItem(Template.POST_TEXT, post = textPost),
                DiscoverItem(Template.TITLE, title = "no post")), "next1")

        assertEquals("next1", container.nextFrom)
        assertEquals(listOf(1L, 2L, 3L), container.items.map { it.stableId })
        // Only items with a post become news entries, so the title drops out.
        assertEquals(listOf(gridPost, textPost), container.toNewsEntries(container.items))

        // Removing the text post drops its item, while removing the grid post keeps the item but
        // marks it hidden.
        container.removeEntry(textPost)
        container.removeEntry(gridPost)

        assertEquals(listOf(Template.GRID_MEDIA, Template.TITLE), container.items.map { it.template })
        assertTrue(container.items[0].hidden)
        // Hidden items are left out of toNewsEntries, and a null list gives an empty result.
        assertTrue(container.toNewsEntries(container.items).isEmpty())
        assertTrue(container.toNewsEntries(null).isEmpty())
    }

    @Test
    fun contentRulesAndSerializationRoundTrip() {
        // An empty title, a missing post, an empty hashtag list and a grid media whose post has no
        // attachments all count as empty.
        assertFalse(DiscoverItem(Template.TITLE, title = "").hasContent())
        assertFalse(DiscoverItem(Template.POST_TEXT).hasContent())
        assertFalse(DiscoverItem(Template.HASHTAGS, hashtags = arrayListOf()).hasContent())
        assertFalse(DiscoverItem(Template.GRID_MEDIA, post = post(1)).hasContent())
        assertTrue(DiscoverItem(Template.POST_TEXT, post = post(1)).hasContent())

        // The mention markup becomes the plain name, and the blank and whitespace-only lines
        // between the two parts collapse into one line break.
        val text = DiscoverItem(Template.POST_TEXT, post = post(3, "Hi [id1|Anna]\n  \n\nsee you")).text.toString()
        assertEquals("Hi Anna\nsee you", text)

        // Crop rect, track code, hidden flag and stable id are all set, so the equality check
        // after the copy covers them.
        val item = DiscoverItem(Template.TITLE, title = "Top", cropRect = RectF(1f, 2f, 3f, 4f),
                trackCode = "tc", hidden = true, stableId = 7)
        val copy = Serializer.copy(item) as DiscoverItem
        assertEquals(item, copy)
        // Unknown template names give null, while "ads" maps to SHEET.
        assertEquals(null, DiscoverItem.findTemplate("unknown"))
        assertEquals(Template.SHEET, DiscoverItem.findTemplate("ads"))
    }

    @Test
    fun aLiveItemTakesItsTextsAndAddressFromTheVideo() {
        // Builds a live video of owner -3 with the given files JSON spliced in.
        fun video(files: String) = VideoAttachment(VideoFile(JSONObject(
                """{"id":5,"owner_id":-3,"title":"Stream","description":"Live now","live":1,"files":$files}""")))
        // The item's video stands for the attachments of its entry (an entry whose attachments copy).
        fun live(v: VideoAttachment) = DiscoverItem(Template.LIVE, video = v,
                post = PhotoTags(1, -3, Owner(UserId(-3), "Cats"), 0, arrayListOf(), 0))
        // The test screen is small (level 2, 240p): the 240p address, else the nearest higher one.
        val item = live(video("""{"mp4_240":"http://v/240","mp4_480":"http://v/480"}"""))
        assertEquals(DiscoverItem.ContentType.VIDEO, item.contentType)
        assertEquals("http://v/240", item.videoUrl)
        assertEquals("Stream", item.text.toString())
        assertEquals("Live now", item.subtitle.toString())
        assertTrue(item.hasContent())
        // With no 240p file the 480p one is taken, and with no files there is no address.
        assertEquals("http://v/480", live(video("""{"mp4_480":"http://v/480"}""")).videoUrl)
        assertEquals(null, live(video("{}")).videoUrl)
        // The item shows a copy marked for discover; the video itself stays unmarked.
        val own = video("{}")
        assertTrue(live(own).attachment!!.isInDiscover())
        assertFalse(own.isInDiscover())
    }
}
