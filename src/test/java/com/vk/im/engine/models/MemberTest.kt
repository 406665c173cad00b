/*
 * Checks how Member and Peer turn into peer ids and back, and how Online is looked up by id. It
 * also checks how ImageList picks and copies images, and that Member, Peer, ChatRestrictions and
 * ImageList survive a Parcel through roundTrip.
 */
package com.vk.im.engine.models

import android.os.Parcel
import com.vk.im.engine.models.conversations.Peer
import com.vk.im.engine.models.dialogs.ChatRestrictions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemberTest {

    /**
     * Writes the value, rewinds the parcel to position 0 so the creator reads from the start, and
     * recycles the parcel even when reading fails.
     */
    private fun <T : android.os.Parcelable> roundTrip(value: T, creator: android.os.Parcelable.Creator<T>): T {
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
    fun eachMemberTypeHasItsOwnPeerIdAndComesBackFromIt() {
        // For id 5, a user keeps 5, a group becomes -5, a contact becomes 1_900_000_000 + 5 and an
        // email becomes -(2_000_000_000 + 5); Member(peerId) must give each one back.
        val members = listOf(
            Member(MemberType.USER, 5) to 5,
            Member(MemberType.GROUP, 5) to -5,
            Member(MemberType.CONTACT, 5) to 1_900_000_005,
            Member(MemberType.EMAIL, 5) to -2_000_000_005
        )
        for ((member, peerId) in members) {
            assertEquals(peerId, member.peerId)
            assertEquals(member, Member(peerId))
        }
    }

    @Test(expected = IllegalArgumentException::class)
    fun aChatIdIsNoMember() {
        // 2_000_000_001 lies in the chat range, which no member type uses.
        Member(2_000_000_001)
    }

    @Test
    fun onlyGroupsAreNegatedInTheSignedId() {
        assertEquals(-5, Member.newGroup(5).getSignedId())
        // The contact's signed id is 5, not negated.
        assertEquals(1_900_000_005 - 1_900_000_000, Member(MemberType.CONTACT, 5).getSignedId())
    }

    @Test
    fun memberSurvivesAParcel() {
        val member = Member(MemberType.GROUP, 77)
        assertEquals(member, roundTrip(member, Member.CREATOR))
    }

    @Test
    fun peerFromADialogIdAgreesWithPeerFromTypeAndId() {
        // 2_000_000_012 is chat 12, the dialog id minus 2_000_000_000.
        val chat = Peer(2_000_000_012)
        assertEquals(PeerType.CHAT, chat.type)
        assertEquals(12, chat.id)
        assertEquals(chat, Peer(PeerType.CHAT, 12))
        assertEquals(Peer(PeerType.GROUP, 3), Peer(-3))
        assertEquals(chat, roundTrip(chat, Peer.CREATOR))
    }

    @Test
    fun onlineIsFoundByIdAndUnknownIdsAreRefused() {
        // Id 2 is MOBILE, 3 counts as online, 0 does not, and 9 is unknown.
        assertEquals(Online.MOBILE, Online.fromId(2))
        assertTrue(Online.fromId(3).isOnline)
        assertEquals(false, Online.fromId(0).isOnline)
        try {
            Online.fromId(9)
            throw AssertionError("expected an unknown id to be refused")
        } catch (e: IllegalArgumentException) {
            // expected
        }
    }

    @Test
    fun chatRestrictionsKeepEachFlagInItsPlace() {
        val restrictions = ChatRestrictions(onlyAdminsInvite = true, onlyAdminsEditInfo = true)
        val back = roundTrip(restrictions, ChatRestrictions.CREATOR)
        assertEquals(restrictions, back)
        // A different pair of flags must not compare equal, so each flag has to come back in its
        // own place.
        assertNotEquals(ChatRestrictions(onlyAdminsKick = true, onlyAdminsEditInfo = true), back)
    }

    @Test
    fun imageListFindsTheClosestNonEmptyImage() {
        val list = ImageList()
        list.add(Image(100, 90, "a"))
        list.add(Image(100, 120, "b"))
        list.add(Image(100, 100, ""))
        // The exact 100x100 entry has an empty url and is passed over; 100x90 differs by 10 in
        // height and 100x120 by 20, so "a" wins.
        assertEquals("a", list.findClosest(100, 100)!!.url)
        assertEquals("a", list.firstImage.url)
        // lastImage is "b", not the empty-url image that was added after it.
        assertEquals("b", list.lastImage.url)
        assertEquals(list, roundTrip(list, ImageList.CREATOR))

        // A copy keeps its own images.
        val copy = list.copy()
        copy.add(Image(1, 1, "c"))
        // The original still holds three images after the copy gains a fourth.
        assertEquals(3, list.getList().size)
        assertEquals(4, copy.getList().size)
    }
}
