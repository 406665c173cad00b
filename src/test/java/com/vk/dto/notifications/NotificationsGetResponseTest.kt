/*
 * Parses a notifications response into one list, with friend requests first and then the
 * notification items. Each item's from_id is resolved against profiles when positive and against
 * groups when negative. The tests check ordering, owner names and photos, skipping of non-object
 * items, which fields survive a Serializer round trip, and the defaults for an empty response.
 */
package com.vk.dto.notifications

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationsGetResponseTest {

    /**
     * Three items are expected from this fixture: the friend request block first, then n1 and n2.
     * The string "junk" is not an object and is skipped. n2's from_id -9 names group 9.
     */
    private val json = JSONObject(
        """{"new_notifications_count": 2, "friend_requests": 1, "server_time": 1700000100,
            "friendRequests": {"profile": {"id": 5, "first_name": "Ann", "last_name": "Lee"}, "count": 3, "count_unread": 1},
            "notifications": {"last_viewed": 1700000000, "next_from": "abc",
              "profiles": [{"id": 7, "first_name": "Bob", "last_name": "Ray", "photo_100": "https://x/b.jpg"}],
              "groups": [{"id": 9, "name": "Club"}],
              "items": [{"id": "n1", "type": "like", "date": 1700000050, "text": "liked your post", "from_id": 7},
                        "junk",
                        {"id": "n2", "type": "post", "from_id": -9}]}}"""
    )

    @Test
    fun friendRequestsComeFirstAndOwnersAreResolved() {
        val response = NotificationsGetResponse.parse(json)
        assertEquals(3, response.items.size)
        // The friend request block takes index 0, ahead of every notification.
        assertTrue(response.items[0].isFriendRequest())
        assertEquals("Ann Lee", response.items[0].friendRequestsItem!!.profile!!.fullName)
        val like = response.items[1].notificationItem!!
        assertEquals("Bob Ray", like.ownerName)
        assertEquals("https://x/b.jpg", like.ownerPhoto)
        // from_id -9 resolves to the group named Club.
        assertEquals("Club", response.items[2].notificationItem!!.ownerName)
        assertEquals("abc", response.nextFrom)
    }

    @Test
    fun responseRoundTripsThroughTheSerializer() {
        val response = NotificationsGetResponse.parse(json)
        val back = Serializer.fromBytes<NotificationsGetResponse>(Serializer.toBytes(response), javaClass.classLoader)!!
        assertEquals(2, back.newNotificationsCount)
        assertEquals(1700000000, back.lastViewed)
        assertEquals(response.items, back.items)
        // ownerId keeps the sign, so a group owner stays -9.
        assertEquals(UserId(-9), back.items[2].notificationItem!!.ownerId)
        // nextFrom is not written.
        assertNull(back.nextFrom)
    }

    @Test
    fun withoutNotificationsTheCountersAreZero() {
        // An empty object has neither new_notifications_count nor notifications; parsing it gives
        // defaults rather than throwing.
        val response = NotificationsGetResponse.parse(JSONObject())
        assertEquals(0, response.newNotificationsCount)
        assertNull(response.lastViewed)
        assertTrue(response.items.isEmpty())
    }
}
