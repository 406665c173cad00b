/*
 * Writes each FriendsListParams variant to a Parcel and rebuilds it through its CREATOR, checking
 * that the chosen audience lists and the new-list settings come back.
 */
package com.vk.newsfeed.impl.posting.friendslist

import android.os.Parcel
import android.os.Parcelable
import com.vk.dto.privacy.ListFriends
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The audience a new post is shown to survives the trip through a Parcel (screen state). */
@RunWith(RobolectricTestRunner::class)
class FriendsListParamsTest {

    /**
     * Reading starts where writing stopped, so the position must be rewound to 0. The parcel is
     * recycled in finally even when reading throws.
     */
    private fun <T> roundTrip(value: Parcelable, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun listsWithFriendsKeepTheirLists() {
        val params = FriendsListParams.FriendsListsWithFriends(listOf(ListFriends(3, "Family"), ListFriends(7, "Work")))
        val back = roundTrip(params, FriendsListParams.FriendsListsWithFriends.CREATOR)
        // Equality after the trip, and Work still at index 1, show that the lists and their order
        // survive.
        assertEquals(params, back)
        assertEquals("Work", back.friendsLists[1].name)
    }

    @Test
    fun newListWithoutNameComesBackWithEmptyName() {
        val params = FriendsListParams.FriendListCreation(null, false, 12)
        val back = roundTrip(params, FriendsListParams.FriendListCreation.CREATOR)
        // A null name reads back as an empty string, while the flag and the default list id 12
        // keep their values.
        assertEquals("", back.name)
        assertEquals(false, back.canEditName)
        assertEquals(12, back.defaultListId)
    }
}
