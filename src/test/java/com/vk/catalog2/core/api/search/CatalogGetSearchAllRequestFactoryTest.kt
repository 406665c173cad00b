/*
 * Starts a stub API server before each test and closes it after. The server is seeded with one
 * user and 27 blocks, and ApiRequest is pointed at it. Each test builds the search-all request
 * factory in one mode, runs a request and blocks on its first emission. The checks cover paging by
 * nextFrom, matching of titles regardless of case, and the mapping of data type and layout names
 * to the catalog's enums.
 */
package com.vk.catalog2.core.api.search

import com.vk.api.base.ApiRequest
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer
import xsna.SearchRequestArgs

@RunWith(RobolectricTestRunner::class)
class CatalogGetSearchAllRequestFactoryTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        // 25 blocks in the video section titled "Cats video 1" to "Cats video 25", then one clips
        // block and one groups block. The groups block never matches "cats".
        val blocks = JSONArray()
        for (i in 1..25) {
            blocks.put(block(i, "Cats video $i", "video", "videos", "list"))
        }
        blocks.put(block(100, "Cats clip", "clips", "videos", "slider"))
        blocks.put(block(101, "Dogs group", "groups", "groups", "list"))
        val seed = JSONObject()
            .put("users", JSONArray().put(JSONObject().put("id", 1).put("login", "ann").put("password", "pw")))
            .put("catalog_blocks", blocks)
        server = ApiServer.start(seed.toString())
        ApiRequest.host = server.url()
        // Host and token are set on ApiRequest itself, not on one request, so each test sets both
        // before any request is made.
        ApiRequest.accessToken = null
    }

    @After
    fun tearDown() {
        server.close()
    }

    private fun block(id: Int, title: String, section: String, dataType: String, layout: String) =
        JSONObject().put("id", id).put("title", title).put("section", section).put("data_type", dataType)
            .put("layout", JSONObject().put("name", layout))

    @Test
    fun searchAllFindsTheMatchingBlocksOfEverySectionPageByPage() {
        // Mode.All searches every section.
        val factory = CatalogGetSearchAllRequestFactory(SearchRequestArgs("search", null), false, CatalogGetSearchAllRequestFactory.Mode.All)

        val first = factory.createRequest("cats", null, null).blockingFirst()
        // Of the 27 blocks, 26 match "cats". The first page holds 20 of them, and nextFrom "20" is
        // the offset of the next match.
        assertEquals(20, first.blocks.size)
        assertEquals("Cats video 1", first.blocks[0].title)
        assertEquals(CatalogDataType.DATA_TYPE_VIDEO_VIDEOS, first.blocks[0].dataType)
        assertEquals(CatalogViewType.LIST, first.blocks[0].viewType)
        assertEquals("20", first.nextFrom)

        val second = factory.createRequest("cats", first.nextFrom, null).blockingFirst()
        // The second page starts at offset 20 and holds the remaining 6 matches in seed order,
        // videos 21 to 25 and then the clip. Being the last page, it has no nextFrom.
        assertEquals(listOf("Cats video 21", "Cats video 22", "Cats video 23", "Cats video 24", "Cats video 25", "Cats clip"), second.blocks.map { it.title })
        assertNull(second.nextFrom)
    }

    @Test
    fun clipsModeAsksOnlyForTheClipsSection() {
        val factory = CatalogGetSearchAllRequestFactory(SearchRequestArgs("search", null), false, CatalogGetSearchAllRequestFactory.Mode.Clips)

        // An upper-case query still matches, and Clips mode leaves out the 25 matching blocks in
        // the video section.
        val response = factory.createRequest("CATS", null, null).blockingFirst()

        assertEquals(listOf("Cats clip"), response.blocks.map { it.title })
        assertEquals(CatalogViewType.SLIDER, response.blocks[0].viewType)
    }

    @Test
    fun aQueryWithNoMatchGivesAnEmptyLastPage() {
        // The only title containing "Dogs" is in the groups section, which Videos mode does not
        // search, so nothing matches.
        val factory = CatalogGetSearchAllRequestFactory(SearchRequestArgs(null, null), false, CatalogGetSearchAllRequestFactory.Mode.Videos)

        val response = factory.createRequest("dogs", null, null).blockingFirst()

        assertEquals(0, response.blocks.size)
        assertNull(response.nextFrom)
    }
}
