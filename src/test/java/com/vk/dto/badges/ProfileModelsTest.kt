/*
 * Parses profile models from JSON and checks their fields, their rejection of incomplete input and
 * their round trip through Serializer. badgesJson is an instance property, and JUnit creates a new
 * test object for each test. So the test that removes owner_info changes only its own copy.
 */
package com.vk.dto.badges

import com.vk.core.serialize.Serializer
import com.vk.dto.account.DownloadPattern
import com.vk.dto.common.id.UserId
import com.vk.dto.donut.DonutSubscription
import com.vk.dto.gift.GiftSentResponse
import com.vk.dto.interests.Interest
import com.vk.dto.newsfeed.Owner
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileModelsTest {

    /**
     * One known badge, two users and three counters: a badge counter for badge 1, one for the
     * unknown badge 404, and a total counter.
     */
    private val badgesJson = JSONObject(
        """
        {"badges": [{"id": 1, "title": "Star", "image": [{"url": "https://x/star.png", "width": 64, "height": 64}]}],
         "users": [{"id": 5, "first_name": "Ann", "last_name": "Lee", "photo_100": "https://x/a.jpg"},
                   {"id": 6, "first_name": "Bob", "last_name": "Ray"}],
         "owner_info": {"counters": [
            {"type": "badge", "badge_id": 1, "value": 3, "senders_count": 2, "recent_sender_ids": [6, 5, 77], "donut_sum": "100"},
            {"type": "badge", "badge_id": 404, "value": 1},
            {"type": "total", "value": 4}]}}
        """
    )

    @Test
    fun badgesListFromJsonRoundTrips() {
        val list = BadgesList.Companion().parse(badgesJson)
        // count is 4, which equals both the total counter's value and the sum of the two badge
        // counters' values, 3 + 1.
        assertEquals(4, list.count)
        // The counter of an unknown badge gives no card.
        assertEquals(1, list.items.size)
        val card = list.items[0]
        assertEquals("Star", card.badge.title)
        // Senders keep the order of recent_sender_ids; an unknown id is dropped.
        assertEquals(listOf("Bob Ray", "Ann Lee"), card.senders.map { it.name })

        val back = Serializer.fromBytes<BadgesList>(Serializer.toBytes(list), javaClass.classLoader)!!
        assertEquals(4, back.count)
        // After the round trip, sender 6 is still first, and sender 5 keeps the photo_100 url as
        // its 100-wide avatar.
        assertEquals(UserId(6), back.items[0].senders[0].userId)
        assertEquals("https://x/a.jpg", back.items[0].senders[1].avatar.getSize(100)!!.url)
    }

    /**
     * The test passes only if parse throws JSONException once owner_info is removed.
     */
    @Test(expected = JSONException::class)
    fun badgesWithoutOwnerInfoAreRejected() {
        badgesJson.remove("owner_info")
        BadgesList.Companion().parse(badgesJson)
    }

    @Test
    fun interestTextIsUnescapedAndRoundTrips() {
        val interest = Interest(JSONObject("""{"id": "it", "label": "Rock &amp; Roll", "emoji": "&#127928;"}"""))
        // HTML entities are decoded: &amp; becomes &, and the numeric character reference becomes
        // the two UTF-16 units asserted next.
        assertEquals("Rock & Roll", interest.label)
        assertEquals("\uD83C\uDFB8", interest.emoji)
        val back = Serializer.fromBytes<Interest>(Serializer.toBytes(interest), javaClass.classLoader)!!
        assertEquals(interest, back)
    }

    @Test
    fun giftResponseCountsOnlyOneAsSuccess() {
        // success is true only for the value 1; 0 gives false.
        assertTrue(GiftSentResponse(JSONObject("""{"success": 1, "gifts_left": 2}""")).success)
        val failed = GiftSentResponse(JSONObject("""{"success": 0}"""))
        assertFalse(failed.success)
        // With gifts_left missing, giftsLeft reads as 0.
        assertEquals(0, failed.giftsLeft)
    }

    @Test
    fun donutSubscriptionNeedsItsOwnerAndRoundTrips() {
        val club = Owner(UserId(-7), "Club", null)
        // The owner is looked up by owner_id in the given map. Status and next_payment_date come
        // from the JSON, and the two fields the JSON lacks are null.
        val sub = DonutSubscription.parse(JSONObject("""{"owner_id": -7, "status": "active", "next_payment_date": 1700}"""), mapOf(UserId(-7) to club))
        assertEquals(DonutSubscription(club, null, null, "active", 1700), sub)
        assertEquals(sub, Serializer.copy(sub))
        // An owner_id that is not in the map, -8 here, makes parse throw IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) {
            DonutSubscription.parse(JSONObject("""{"owner_id": -8}"""), mapOf(UserId(-7) to club))
        }
    }

    @Test
    fun downloadPatternFallsBackToDefaultsAndRoundTrips() {
        val pattern = DownloadPattern.fromJson(JSONObject("""{"type": "photo", "probability": 0.25}"""))
        // The missing string field falls back to an empty string and the missing number to 0f.
        assertEquals(DownloadPattern("photo", "", 0.25f, 0f), pattern)
        assertEquals(pattern, Serializer.copy(pattern))
        // The object written by toJSONObject parses back into an equal pattern.
        assertEquals(pattern, DownloadPattern.fromJson(pattern.toJSONObject()))
        // A null object gives the default-constructed pattern.
        assertEquals(DownloadPattern(), DownloadPattern.fromJson(null))
    }
}
