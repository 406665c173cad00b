/*
 * Holds one page of notifications together with friend-request and counter data. parse builds it
 * from a JSON response, and the Serializer stream carries it between components. Both kinds of
 * entry are wrapped as NotificationsResponseItem so that one list holds them all, with an optional
 * friend-request summary first. serializeTo and each CREATOR must read and write fields in the
 * same order, because the stream carries no field names.
 */
package com.vk.dto.notifications

import com.vk.core.serialize.Serializer
import com.vk.dto.user.UserProfile
import org.json.JSONException
import org.json.JSONObject

class NotificationsGetResponse(
    val newNotificationsCount: Int?,
    val friendRequestsCount: Int?,
    val serverTime: Int?,
    val lastViewed: Int?,
    val items: ArrayList<NotificationsResponseItem>,
    val nextFrom: String?
) : Serializer.StreamParcelableAdapter() {

    /**
     * Writes the four counters as nullable serializables and then the items; nextFrom is not
     * written, so an instance rebuilt by CREATOR always has a null nextFrom.
     */
    override fun serializeTo(s: Serializer) {
        s.writeSerializable(newNotificationsCount)
        s.writeSerializable(friendRequestsCount)
        s.writeSerializable(serverTime)
        s.writeSerializable(lastViewed)
        s.writeList(items)
    }

    /**
     * The constructor is private, so apart from stream reads an item comes only from
     * ofNotification, ofFriendRequest or empty, and each of these sets exactly one field.
     */
    class NotificationsResponseItem private constructor(
        val notificationItem: NotificationItem?,
        val friendRequestsItem: FriendRequestsItem?,
        private val placeholder: Boolean?
    ) : Serializer.StreamParcelableAdapter() {

        /**
         * Each check requires its own field to be set and the other two to be null. An item with
         * two fields set, which only a stream read could produce, answers false to all three.
         */
        fun isNotification(): Boolean = notificationItem != null && friendRequestsItem == null && placeholder == null

        fun isFriendRequest(): Boolean = notificationItem == null && friendRequestsItem != null && placeholder == null

        fun isPlaceholder(): Boolean = notificationItem == null && friendRequestsItem == null && placeholder != null

        override fun serializeTo(s: Serializer) {
            s.writeStreamParcelable(notificationItem)
            s.writeStreamParcelable(friendRequestsItem)
            s.writeSerializable(placeholder)
        }

        /**
         * Compares all three fields, including placeholder, which toString leaves out; hashCode
         * combines the same three fields, so equal items hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as NotificationsResponseItem

            if (notificationItem != other.notificationItem) return false
            if (friendRequestsItem != other.friendRequestsItem) return false
            if (placeholder != other.placeholder) return false

            return true
        }

        override fun hashCode(): Int {
            var result = notificationItem?.hashCode() ?: 0
            result = 31 * result + (friendRequestsItem?.hashCode() ?: 0)
            result = 31 * result + (placeholder?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String = "NotificationsResponseItem(notificationItem=$notificationItem, friendRequestsItem=$friendRequestsItem)"

        companion object {
            fun ofNotification(notificationItem: NotificationItem): NotificationsResponseItem =
                NotificationsResponseItem(notificationItem, null, null)

            fun ofFriendRequest(friendRequestsItem: FriendRequestsItem): NotificationsResponseItem =
                NotificationsResponseItem(null, friendRequestsItem, null)

            fun empty(): NotificationsResponseItem = NotificationsResponseItem(null, null, true)

            @JvmField
            val CREATOR: Serializer.Creator<NotificationsResponseItem> = object : Serializer.Creator<NotificationsResponseItem> {
                override fun createFromSerializer(s: Serializer): NotificationsResponseItem =
                    NotificationsResponseItem(
                        s.readStreamParcelable<NotificationItem>(NotificationItem::class.java.classLoader),
                        s.readStreamParcelable<FriendRequestsItem>(FriendRequestsItem::class.java.classLoader),
                        s.readSerializable()
                    )

                override fun newArray(size: Int): Array<NotificationsResponseItem?> = arrayOfNulls(size)
            }
        }

    }

    override fun toString(): String = "NotificationsGetResponse(serverTime=$serverTime, lastViewed=$lastViewed, items=$items)"

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<NotificationsGetResponse> = object : Serializer.Creator<NotificationsGetResponse> {
            // Reads the four counters and the list in write order and passes null for nextFrom; if
            // the list read returns null, the !! throws.
            override fun createFromSerializer(s: Serializer): NotificationsGetResponse =
                NotificationsGetResponse(
                    s.readSerializable(),
                    s.readSerializable(),
                    s.readSerializable(),
                    s.readSerializable(),
                    s.readList(NotificationsResponseItem.CREATOR)!!,
                    null
                )

            override fun newArray(size: Int): Array<NotificationsGetResponse?> = arrayOfNulls(size)
        }

        @Throws(JSONException::class)
        fun parse(json: JSONObject): NotificationsGetResponse {
            // optInt yields 0 for a missing key, so these counts are never null after parsing,
            // unlike lastViewed.
            val newNotificationsCount = json.optInt("new_notifications_count")
            val friendRequestsCount = json.optInt("friend_requests")
            val serverTime = json.optInt("server_time")

            val jsonNotifications = json.optJSONObject("notifications")
            val jsonFriendRequests = json.optJSONObject("friendRequests")

            val outputItems = ArrayList<NotificationsResponseItem>()
            var itemsNotifications: ArrayList<NotificationsResponseItem>? = null

            // When present, the friend-request summary goes in first, ahead of every notification:
            // a friendRequests object plus three notification entries gives a list of four items.
            if (jsonFriendRequests != null) {
                val jsonProfile = jsonFriendRequests.optJSONObject("profile")
                // profile stays null when the summary has no profile object, and count and
                // count_unread default to 0.
                val profile = jsonProfile?.run { UserProfile(jsonProfile) }
                val friendRequestsItem = FriendRequestsItem(
                    profile,
                    jsonFriendRequests.optInt("count"),
                    jsonFriendRequests.optInt("count_unread")
                )
                outputItems.add(NotificationsResponseItem.ofFriendRequest(friendRequestsItem))
            }
            // Both stay null when there is no notifications object; when there is one, optString
            // gives an empty string rather than null for a missing next_from.
            var nextFrom: String? = null
            var lastViewed: Int? = null
            if (jsonNotifications != null) {
                // One context is shared by every NotificationItem.parse call in this response, and
                // finish is called only after the last item has been parsed.
                val parseContext = NotificationsParseContext(jsonNotifications)
                lastViewed = jsonNotifications.optInt("last_viewed")
                nextFrom = jsonNotifications.optString("next_from")
                val jsonItems = jsonNotifications.optJSONArray("items")
                if (jsonItems != null) {
                    val size = jsonItems.length()
                    itemsNotifications = ArrayList(size)
                    for (i in 0 until size) {
                        val jsonItem = jsonItems.optJSONObject(i)
                        // Entries that are not JSON objects are skipped, so the list may be
                        // shorter than the array.
                        if (jsonItem != null) {
                            val item = NotificationItem.parse(jsonItem, parseContext)
                            itemsNotifications.add(NotificationsResponseItem.ofNotification(item))
                        }
                    }
                }
                itemsNotifications?.let { outputItems.addAll(it) }
                parseContext.finish()
            }

            return NotificationsGetResponse(newNotificationsCount, friendRequestsCount, serverTime, lastViewed, outputItems, nextFrom)
        }

    }
}
