/*
 * Tests discover carousels: JobCarousel, MarketGroupsBlockCarousel and, in a second class,
 * ClassifiedsCarousel. Each is built from JSON plus a tab position, read back through the
 * Serializer, and then checked on its parsed items and carousel fields. A missing required field
 * or an unknown value makes the constructor throw.
 */
package com.vk.dto.discover.carousel

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.discover.carousel.job.JobCarousel
import com.vk.dto.discover.carousel.market.MarketGroupsBlockCarousel
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CarouselsTest {

    @Test
    fun jobCarouselNumbersItsItemsAndRoundTrips() {
        // The second argument, 2, is the tab position, which comes back unchanged after the round
        // trip.
        val carousel = JobCarousel(JSONObject(
            """{"title": "Jobs", "track_code": "tc1", "block_title": "Work near you",
                "more_button": {"title": "All", "action": {"url": "https://worki/all"}},
                "items": [{"id": "a", "company": "VK", "profession": "Dev", "category_id": 3,
                           "action_button": {"title": "Apply", "action": {"url": "https://worki/a"}}},
                          {"id": "b", "company": "Shop"}]}"""), 2)
        // Items are numbered 0 and 1 in array order.
        assertEquals(listOf(0, 1), carousel.items.map { it.position })
        // Every item gets the carousel's track code.
        assertEquals("tc1", carousel.items[1].carouselTrackCode)
        assertEquals("Apply", carousel.items[0].actionTitle)
        // The second item has no action_button, so its actionTitle is null.
        assertNull(carousel.items[1].actionTitle)
        // moreButtonUrl comes from more_button.action.url.
        assertEquals("https://worki/all", carousel.moreButtonUrl)

        val back = Serializer.fromBytes<JobCarousel>(Serializer.toBytes(carousel), javaClass.classLoader)!!
        // The JSON has no type field, so this type string is set by the class itself and kept by
        // the serializer.
        assertEquals("worki_carousel", back.type)
        assertEquals(2, back.tabPosition)
        assertEquals(carousel.items, back.items)
        assertEquals("Work near you", back.blockTitle)
    }

    @Test(expected = JSONException::class)
    fun jobCarouselNeedsItems() {
        // Without "items" the constructor throws JSONException.
        JobCarousel(JSONObject("""{"title": "Jobs"}"""), 0)
    }

    @Test
    fun marketGroupsBlockReadsWrappedDataAndRoundTrips() {
        // The groups and friends sit under "data". The groups array ends with a bare number, which
        // is skipped, leaving one item.
        val carousel = MarketGroupsBlockCarousel(JSONObject(
            """{"track_code": "m1", "data": {"groups": [{"group_id": -4, "title": "Shop", "has_new": true, "is_subscribed": false, "group_photo": [{"url": "https://x/g.jpg", "width": 50, "height": 50}]}, 1],
                "friends": {"text": "2 friends", "items": [{"id": 8, "photo": [{"url": "https://x/f.jpg", "width": 50, "height": 50}]}]}}}"""), 0)
        assertEquals(1, carousel.items.size)
        assertEquals(UserId(-4), carousel.items[0].group.groupId)
        assertEquals("2 friends", carousel.friends.text)

        val back = Serializer.fromBytes<MarketGroupsBlockCarousel>(Serializer.toBytes(carousel), javaClass.classLoader)!!
        assertEquals("Shop", back.items[0].group.title)
        // getSize(50) on the single 50-wide photo returns that photo.
        assertEquals("https://x/g.jpg", back.items[0].group.photo.getSize(50)!!.url)
        assertEquals("m1", back.trackCode)
        assertEquals(1, back.friends.items.size)
    }
}

@RunWith(RobolectricTestRunner::class)
class ClassifiedsCarouselTest {

    /**
     * The JSON is built fresh on each call, so the view_style test can change its copy.
     */
    private fun carouselJson() = JSONObject(
        """{"track_code": "y1", "more_button_url": "https://youla/more", "block_title": "Youla", "view_style": "grid",
            "group": {"id": 77, "name": "Youla", "photo_100": "https://x/y.jpg"},
            "items": [{"id": "p1", "internal_id": 4, "internal_owner_id": -77, "title": "Bike", "track_code": "t",
                       "price": {"amount": "500000", "text": "5000 ₽"}, "snippet_type": "", "status": "active"}]}"""
    )

    @Test
    fun classifiedsCarouselFromJsonRoundTrips() {
        val carousel = com.vk.dto.discover.carousel.classifieds.ClassifiedsCarousel(carouselJson(), 1)
        // The group id is turned into a community (negative) owner id.
        assertEquals(UserId(-77), carousel.ownerId)
        // "grid" maps to ViewStyle.GRID.
        assertEquals(com.vk.dto.discover.carousel.classifieds.ClassifiedsCarousel.ViewStyle.GRID, carousel.viewStyle)
        assertEquals("Bike", carousel.items[0].product.title)

        val back = Serializer.fromBytes<com.vk.dto.discover.carousel.classifieds.ClassifiedsCarousel>(
            Serializer.toBytes(carousel), javaClass.classLoader)!!
        assertEquals("https://youla/more", back.moreButtonUrl)
        // The price amount "500000" is read as 500000L.
        assertEquals(500000L, back.items[0].product.price.amount)
        assertEquals("Youla", back.group!!.title)
        assertEquals(carousel.viewStyle, back.viewStyle)
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownViewStyleIsRejected() {
        // "huge" matches no view style, and the constructor throws IllegalArgumentException rather
        // than JSONException.
        com.vk.dto.discover.carousel.classifieds.ClassifiedsCarousel(carouselJson().put("view_style", "huge"), 1)
    }
}
