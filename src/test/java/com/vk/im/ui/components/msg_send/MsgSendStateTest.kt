/*
 * Checks MsgSendState, which keeps a dialog's pending messages and exposes the current one: a
 * share set after a draft becomes current, clearLast removes only the top one, and clearMatching
 * removes by a predicate. withBodies derives a new state with mapped bodies and leaves the old one
 * untouched. The state and a dialog's mute settings must survive a parcel round trip.
 */
package com.vk.im.ui.components.msg_send

import android.os.Parcel
import com.vk.im.engine.models.dialogs.Dialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MsgSendStateTest {

    @Test
    fun editThenShareThenDraftAreCurrentAndClearingExposesTheNextOne() {
        val state = MsgSendState(42)
        assertTrue(state.isEmpty)
        assertEquals(42, state.dialogId)

        state.setMessage(MsgDraft(body = "draft text"))
        // The draft stays underneath the share and becomes current again once the share is
        // cleared.
        state.setMessage(MsgShare(body = "shared", fwdVkIds = listOf(5)))
        assertTrue(state.isShare)
        assertEquals("shared", state.current.body.toString())

        state.clearLast()
        assertFalse(state.isShare)
        assertEquals("draft text", state.current.body.toString())

        // The reply-only draft takes the place of the earlier draft, since the state then counts
        // as empty except for the reply.
        state.setMessage(MsgDraft(replyVkId = 7))
        assertFalse(state.isEmpty)
        assertTrue(state.isEmptyExceptReply)

        // Removing the draft leaves no message at all.
        state.clearMatching { it is MsgDraft }
        assertTrue(state.isEmpty)
    }

    @Test
    fun formattedBodiesGoToANewStateAndTheStateSurvivesAParcel() {
        val state = MsgSendState(2_000_000_001)
        state.setMessage(MsgDraft(body = "hello", fwdVkIds = listOf(1, 2)))

        // Bodies are mapped into a new state, so the original still holds "hello".
        val upper = state.withBodies { it.toString().uppercase() }
        assertEquals("HELLO", upper.draft.body.toString())
        assertEquals("hello", state.draft.body.toString())

        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(state, 0)
            parcel.setDataPosition(0)
            @Suppress("DEPRECATION")
            val back = parcel.readParcelable<MsgSendState>(javaClass.classLoader)!!
            assertEquals(2_000_000_001, back.dialogId)
            assertEquals("hello", back.draft.body.toString())
            assertEquals(listOf(1, 2), back.draft.fwdVkIds)
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun aLoadedDialogIsSavedWithItsMuteSettings() {
        // An until-time of -1 must still read as muted at time 0 after the round trip, together
        // with the sound and pin flags.
        val dialog = Dialog(9).apply { notificationsDisabledUntil = -1L; notificationsIsUseSound = false; isPinned = true }
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(dialog, 0)
            parcel.setDataPosition(0)
            @Suppress("DEPRECATION")
            val back = parcel.readParcelable<Dialog>(javaClass.classLoader)!!
            assertEquals(9, back.id)
            assertTrue(back.isPinned && back.isMuted(0L) && !back.notificationsIsUseSound)
        } finally {
            parcel.recycle()
        }
    }
}
