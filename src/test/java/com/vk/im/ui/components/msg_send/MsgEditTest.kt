/*
 * Builds a MsgEdit from a sent MsgFromUser and checks that it takes the body, the reply and
 * forward ids, the local id and the attaches, with one fake forward added that holds the answered
 * and forwarded messages. Adding a fake forward clears the reply and forward ids, and a parcel
 * round trip keeps the message and every field.
 */
package com.vk.im.ui.components.msg_send

import android.os.Parcel
import com.vk.im.engine.models.attaches.AttachFakeFwd
import com.vk.im.engine.models.attaches.AttachMap
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.NestedMsg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MsgEditTest {

    /**
     * Each call builds a new, equal message, so the parcel test can compare against a fresh copy.
     */
    private fun sent() = MsgFromUser().apply {
        localId = 31
        id = 310
        dialogId = 2
        body = "the tent is mine"
        attachList = listOf(AttachMap().apply { title = "Camp" })
        replyMsg = NestedMsg(vkId = 300, body = "whose tent?")
        fwdMsgs = listOf(NestedMsg(vkId = 120, body = "tent photo"))
    }

    @Test
    fun editingASentMessageStartsFromItsTextAttachesReplyAndForwards() {
        val edit = MsgEdit(sent(), time = 5_000L)

        assertEquals("the tent is mine", edit.body.toString())
        assertEquals(300, edit.replyVkId)
        assertEquals(listOf(120), edit.fwdVkIds)
        assertEquals(31, edit.localId)
        // Its own attach, then one fake forward holding the answered and the forwarded messages.
        assertEquals(2, edit.attaches.size)
        assertEquals(listOf(300, 120), (edit.attaches[1] as AttachFakeFwd).nestedMsgs.map { it.vkId })
    }

    @Test
    fun aFakeForwardTakesThePlaceOfTheReplyAndForwards() {
        val edit = MsgEdit(sent(), time = 5_000L)

        // Once a fake forward carries the messages, the edit drops its reply id and forward ids.
        edit.addAttach(AttachFakeFwd(listOf(NestedMsg(vkId = 120))))

        assertNull(edit.replyVkId)
        assertTrue(edit.fwdVkIds.isEmpty())

        edit.addAttach(AttachMap())
        // Four attaches: the map, the first fake forward, the added fake forward and the new map,
        // so added attaches are appended and nothing earlier is removed.
        assertEquals(4, edit.attaches.size)
    }

    @Test
    fun anEditSurvivesAParcelWithItsMessage() {
        // withBody gives an edit with new text and keeps the message, the reply and the time.
        val edit = MsgEdit(sent(), time = 5_000L).withBody("the tent is ours")
        val parcel = Parcel.obtain()
        parcel.writeParcelable(edit, 0)
        parcel.setDataPosition(0)
        @Suppress("DEPRECATION")
        val back = parcel.readParcelable<MsgEdit>(javaClass.classLoader)!!
        parcel.recycle()

        assertEquals("the tent is ours", back.body.toString())
        // Equality with a fresh sent() shows that the whole message crossed the parcel.
        assertEquals(sent(), back.msg)
        assertEquals(300, back.replyVkId)
        assertEquals(5_000L, back.time)
        assertEquals(31, back.localId)
        assertEquals(edit.attaches, back.attaches)
    }
}
