/*
 * Parses a market review from API JSON and checks its nested SKU properties and photos. It then
 * writes the review to bytes with Serializer, reads it back and expects an equal object. A second
 * test shows that parsing fails when rating is missing.
 */
package com.vk.dto.market.reviews

import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarketReviewTest {

    /**
     * Shared fixture with no avatar field, so authorAvatar is expected to be null. The second test
     * removes rating from this object. That does not leak into the first test because JUnit
     * creates a new test instance for each test method.
     */
    private val json = JSONObject(
        """{"author_name": "Ann", "delivery_service": "Courier", "added_time": 1700000000, "text": "Great", "rating": 5,
            "item_sku_properties": [{"title": "Size", "value": "L"}],
            "photos": [{"id": 3, "owner_id": 5, "sizes": [{"url": "https://x/r.jpg", "width": 100, "height": 80}]}]}"""
    )

    @Test
    fun reviewFromJsonRoundTrips() {
        val review = MarketReview.parser.parse(json)
        assertNull(review.authorAvatar)
        assertEquals(listOf(MarketReviewItemProperty("Size", "L")), review.itemSkuProperties)
        // The only size is 100 wide, yet asking for size 50 is expected to return that single
        // size.
        assertEquals("https://x/r.jpg", review.photos[0].image.getSize(50)!!.url)
        val back = Serializer.fromBytes<MarketReview>(Serializer.toBytes(review), javaClass.classLoader)!!
        assertEquals(review, back)
    }

    @Test(expected = JSONException::class)
    fun reviewWithoutRatingIsRejected() {
        json.remove("rating")
        MarketReview.parser.parse(json)
    }
}
