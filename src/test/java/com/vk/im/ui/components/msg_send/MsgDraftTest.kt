/*
 * Checks that MsgDraft and MsgShare survive a parcel round trip field by field, that mergeAttaches
 * orders media first and assigns a new list, and how the emptiness flags treat a reply with a
 * blank body. roundTrip writes the value, rewinds, reads it back with the test's class loader, and
 * recycles the parcel in finally.
 */
package com.vk.im.ui.components.msg_send

import android.os.Parcel
import android.os.Parcelable
import com.vk.im.engine.models.attaches.AttachMap
import com.vk.im.engine.models.attaches.AttachVideo
import com.vk.im.engine.models.messages.DraftMsg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MsgDraftTest {

    private fun <T : Parcelable> roundTrip(value: T): T {
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(value, 0)
            // Without rewinding, the read would start after the written bytes.
            parcel.setDataPosition(0)
            @Suppress("DEPRECATION")
            return parcel.readParcelable(javaClass.classLoader)!!
        } finally {
            parcel.recycle()
        }
    }

    /**
     * Every place shares the same coordinates, so only the title tells them apart.
     */
    private fun place(title: String) = AttachMap().apply { this.title = title; latitude = 55.75; longitude = 37.61 }

    @Test
    fun aDraftWithReplyForwardsTextAndAttachesIsKeptWhole() {
        // The draft is built from a DraftMsg and then copied with localId 9, which must also cross
        // the parcel.
        val draft = MsgDraft(DraftMsg(replyVkId = 12, fwdVkIds = listOf(3, 4), body = "meet at the station",
            attaches = listOf(place("Station")), time = 1_700L)).copy(localId = 9)

        val back = roundTrip(draft)

        assertEquals(12, back.replyVkId)
        assertEquals(listOf(3, 4), back.fwdVkIds)
        assertEquals("meet at the station", back.body.toString())
        assertEquals(1_700L, back.time)
        assertEquals(9, back.localId)
        assertEquals("Station", (back.attaches.single() as AttachMap).title)
    }

    @Test
    fun aSharedMessageKeepsItsInstantFlagAfterTheCommonFields() {
        // A null reply must come back as null, and instant must still read true once the common
        // fields are read.
        val share = MsgShare(replyVkId = null, fwdVkIds = listOf(7), body = "look", localId = 5, instant = true)

        val back = roundTrip(share)

        assertEquals(null, back.replyVkId)
        assertEquals(listOf(7), back.fwdVkIds)
        assertEquals("look", back.body.toString())
        assertEquals(5, back.localId)
        assertTrue(back.instant)
    }

    @Test
    fun mergedAttachesAreOrderedMediaFirstAndTheOldListIsNotChanged() {
        val draft = MsgDraft(attaches = listOf(place("Park")))
        val before = draft.attaches

        // The video goes before both maps, the maps keep their order, Park then Cafe, and the
        // earlier list still holds one item.
        draft.mergeAttaches(listOf(AttachVideo(id = 1), place("Cafe")))

        assertEquals(listOf(AttachVideo::class.java, AttachMap::class.java, AttachMap::class.java), draft.attaches.map { it.javaClass })
        assertEquals(listOf("Park", "Cafe"), draft.attaches.filterIsInstance<AttachMap>().map { it.title })
        assertEquals(1, before.size)
    }

    @Test
    fun aReplyAloneMakesTheDraftNonEmptyButNotWorthSendingAsText() {
        // A body of spaces counts as no text, while the reply alone keeps the draft non-empty.
        val draft = MsgDraft(replyVkId = 4, body = "   ")

        assertTrue(draft.isNotEmpty)
        assertTrue(draft.isEmptyExceptReply)
        assertFalse(draft.withBody("hi").isEmptyExceptReply)
        assertTrue(MsgDraft().isEmpty3)
    }
}
