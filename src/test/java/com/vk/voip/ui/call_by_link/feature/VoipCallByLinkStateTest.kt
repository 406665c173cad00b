/*
 * Checks that the join-by-link screen's Content state has value equality, and that its
 * default-argument copy replaces only the fields whose mask bits are clear. The content helper
 * fixes every setting except the dialog and the waiting-hall flag. Two calls with the same
 * arguments must therefore be equal and hash alike, and a single changed argument must break
 * equality.
 */
package com.vk.voip.ui.call_by_link.feature

import com.vk.voip.ui.call_by_link.feature.VoipCallByLinkState.Content
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test

/**
 * The join-by-link screen's state: its settings compare by value, and a copy keeps every field the
 * mask says to keep.
 */
class VoipCallByLinkStateTest {

    /**
     * Every field except the dialog and the waiting hall is constant, so any difference between
     * two results comes from those two parameters.
     */
    private fun content(waitingHall: Boolean = false, dialog: Content.DialogState = Content.DialogState.DialogLoading.INSTANCE) = Content(
        dialog,
        emptyList(),
        Content.CallAsOption.DefaultCallAs.INSTANCE,
        Content.WaitingHallSettings(waitingHall),
        Content.AnonymousJoinSettings(true),
        Content.FeedbackSettings(false),
        Content.MicrophoneSettingOption.MicrophoneEnabled.INSTANCE,
        Content.VideoSettingOption.VideoDisabledOnJoin.INSTANCE,
        Content.MediaSettingDialogState.Hidden.INSTANCE,
        Content.WatchTogetherSetting(true, false)
    )

    @Test
    fun settingsCompareByValueAndCopyKeepsMaskedFields() {
        assertEquals(content(), content())
        assertEquals(content().hashCode(), content().hashCode())
        assertNotEquals(content(), content(waitingHall = true))
        assertEquals(Content.CallAsOption.GroupCallAs(null), Content.CallAsOption.GroupCallAs(null))

        val source = content(waitingHall = true)
        // The mask has one bit per constructor parameter, in order, and a set bit keeps the
        // source's value. 1022 sets every bit of the ten except bit 0, so only the first
        // parameter, the dialog, takes the passed DialogError.
        val copy = Content.`copy$default`(source, Content.DialogState.DialogError.INSTANCE, null, null, null, null, null, null, null, null, null, 1022, null)
        assertSame(Content.DialogState.DialogError.INSTANCE, copy.dialogState)
        assertEquals(content(waitingHall = true, dialog = Content.DialogState.DialogError.INSTANCE), copy)
        // 1023 sets all ten bits, so every passed argument is ignored and the copy equals its
        // source.
        assertEquals(source, Content.`copy$default`(source, null, null, null, null, null, null, null, null, null, null, 1023, null))
    }
}
