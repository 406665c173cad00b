package com.vk.catalog2.core.blocks.classifieds

import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.api.dto.MarketSuggestedCategory
import com.vk.catalog2.core.blocks.UIBlockParams
import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The suggested market category block: its suggestion read from the server's JSON, keyed by the
 * category, kept through a stream copy and a block copy; a suggestion without its query flag is
 * refused.
 */
@RunWith(RobolectricTestRunner::class)
class UIBlockSuggestedCategoryTest {

    private fun block(json: String) = UIBlockSuggestedCategory(
        UIBlockParams("s1", CatalogViewType.LIST, CatalogDataType.DATA_TYPE_NONE, "Categories", UserId(-3), listOf("t"), emptySet(), null),
        MarketSuggestedCategory.JSON_CREATOR.parse(JSONObject(json))
    )

    @Test
    fun aSuggestionFromJsonIsKeyedByItsCategoryAndSurvivesCopies() {
        val block = block("""{"category": {"id": 42, "name": "Bikes"}, "probability": 0.75, "is_used_in_query": true}""")
        assertEquals("Bikes", block.suggestion.category.name)
        assertEquals(0.75f, block.suggestion.probability!!, 0f)
        assertEquals("42", block.stableKey)

        val streamed = Serializer.copy(block) as UIBlockSuggestedCategory
        assertEquals(block, streamed)
        assertEquals(true, streamed.suggestion.isUsedInQuery)
        val copy = block.copy()
        assertEquals(block, copy)
        assertNotSame(block.suggestion, copy.suggestion)
    }

    @Test
    fun missingPartsStayEmptyButTheQueryFlagIsRequired() {
        // no category and no probability: both stay null through a stream copy
        val bare = block("""{"is_used_in_query": false}""")
        assertNull(bare.suggestion.category)
        assertEquals("null", bare.stableKey)
        val streamed = Serializer.copy(bare) as UIBlockSuggestedCategory
        assertNull(streamed.suggestion.probability)
        assertEquals(false, streamed.suggestion.isUsedInQuery)

        val missing = runCatching { block("""{"category": {"id": 1}}""") }.exceptionOrNull()
        assertEquals(JSONException::class.java, missing?.javaClass)
        // a category without an id is refused too
        val noId = runCatching { block("""{"category": {"name": "x"}, "is_used_in_query": true}""") }.exceptionOrNull()
        assertEquals(JSONException::class.java, noId?.javaClass)
    }
}
