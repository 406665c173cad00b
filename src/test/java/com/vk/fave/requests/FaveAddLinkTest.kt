/*
 * Runs FaveAddLink and FaveItem.parse against an ApiServer started for each test. setUp points
 * ApiRequest's host and token at the server, and tearDown clears the token and closes the server.
 * Saving the same address twice must leave one stored bookmark, whose snippet takes its title from
 * the seeded link preview. A text that isn't a web address is refused with an API error and
 * nothing is stored. Parsing covers an unknown type and a link with an empty url.
 */
package com.vk.fave.requests

import com.syvitix.android.attachments.SnippetAttachment
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.serialize.Serializer
import android.util.SparseArray
import com.vk.fave.entities.FaveItem
import com.vk.fave.entities.FaveTag
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer

/**
 * A link saved to bookmarks through execute.addFaveLink on the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class FaveAddLinkTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna"}],
               "link_previews": [{"id": 1, "url": "https://shop.example/item/5", "title": "Red kettle"}]}"""
        )
        ApiRequest.host = server.url()
        // tokenFor(1) makes requests act as the seeded user 1.
        ApiRequest.accessToken = server.store().tokenFor(1)
    }

    @After
    fun tearDown() {
        // accessToken is set on ApiRequest itself rather than on this test instance, so it is
        // cleared here before the next test runs.
        ApiRequest.accessToken = null
        server.close()
    }

    @Test
    fun savesTheLinkOnceAndParsesTheBookmark() {
        val url = "https://shop.example/item/5"
        val item = FaveAddLink(url, FaveAddLink.LinkType.ALIEXPRESS_PRODUCT, "feed").executeSync()
        // A second identical call must not add a second row; the size of fave_items below checks
        // this.
        FaveAddLink(url, FaveAddLink.LinkType.ALIEXPRESS_PRODUCT, "feed").executeSync()

        val link = item.content as SnippetAttachment
        assertEquals(url, link.url)
        assertEquals("Red kettle", link.title)
        val saved = server.store().all("fave_items")
        assertEquals(1, saved.size)
        assertEquals("link", saved[0].getString("type"))
        assertEquals("feed", saved[0].getString("ref"))
        // The bookmark survives its serialized form.
        val copy = Serializer.copy(item) as FaveItem
        assertEquals(item, copy)
        assertEquals(url, (copy.content as SnippetAttachment).url)
    }

    @Test
    fun aLinkThatIsNoWebAddressIsRefused() {
        try {
            FaveAddLink("shop item 5", FaveAddLink.LinkType.ALIEXPRESS_PRODUCT, "feed").executeSync()
            fail("expected an API error")
        } catch (e: VKApiExecutionException) {
            assertEquals(100, e.code)
        }
        // The refused call leaves fave_items empty.
        assertEquals(0, server.store().all("fave_items").size)
    }

    @Test
    fun aBookmarkOfAnUnknownTypeIsRefusedAndALinkWithoutSnippetKeepsItsUrl() {
        try {
            // parse throws IllegalStateException for a type it can't convert, and the message
            // names that type.
            FaveItem.parse(JSONObject("""{"type": "story", "tags": []}"""), SparseArray())
            fail("expected an unknown type to be refused")
        } catch (e: IllegalStateException) {
            assertEquals("Can't convert story to favable", e.message)
        }
        // An empty url is still kept on the snippet, and tags parse into FaveTag values that are
        // equal by id and name.
        val link = FaveItem.parse(JSONObject("""{"type": "link", "tags": [{"id": 1, "name": "Shop"}], "link": {"url": ""}}"""), SparseArray())
        assertEquals("", (link.content as SnippetAttachment).url)
        assertEquals(listOf(FaveTag(1, "Shop")), link.tags)
    }
}
