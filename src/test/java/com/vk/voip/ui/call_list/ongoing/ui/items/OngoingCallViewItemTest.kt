/*
 * Checks that an ongoing-call row takes its list item id from its call payload, while its equality
 * and hash cover all of its content. peerCall builds a peer-to-peer row from one fixed avatar,
 * image and online info, and varies only the payload's call id and the state. A local groupCall
 * builder varies only the participant count, so each assertion isolates one field.
 */
package com.vk.voip.ui.call_list.ongoing.ui.items

import com.vk.api.generated.users.dto.UsersOnlineInfoDto
import com.vk.im.engine.models.ImageList
import com.vk.im.ui.views.avatars.placeholder.AvatarPlaceholderSource
import com.vk.voip.ui.call_list.ongoing.ui.items.OngoingCallViewItem.OngoingCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import payload.CallPayload

/** A call row keeps its list id while its content changes; the content tells the change apart. */
@RunWith(RobolectricTestRunner::class)
class OngoingCallViewItemTest {
    private val image = ImageList()
    private val peer = AvatarPlaceholderSource("Anna", 2)

    /**
     * Only callId and state vary, so rows built with equal arguments must be equal.
     */
    private fun peerCall(callId: String, state: OngoingCall.State) = OngoingCall.PeerToPeerCall(
        peer, image, "Anna", false, state, CallPayload(callId, 2),
        OngoingCall.BackgroundType.TRANSPARENT, OngoingCall.MenuButton.ONGOING, UsersOnlineInfoDto(true, true, null),
    )

    @Test
    fun rowIdFollowsThePayloadAndEqualityTheContent() {
        val incoming = peerCall("c1", OngoingCall.State.INCOMING)
        val joined = peerCall("c1", OngoingCall.State.JOINED)
        // Same payload but a different state: the id stays the same, so a list can treat the
        // joined row as an update of the incoming one rather than a new row.
        assertEquals(incoming.getItemId(), joined.getItemId())
        assertNotEquals(incoming, joined)
        assertEquals(incoming, peerCall("c1", OngoingCall.State.INCOMING))
        assertEquals(incoming.hashCode(), peerCall("c1", OngoingCall.State.INCOMING).hashCode())

        fun groupCall(participants: Int) = OngoingCall.GroupCall(
            peer, image, "Team", true, OngoingCall.State.NOT_JOINED, CallPayload("c2", 2000000001),
            OngoingCall.BackgroundType.CONTENT_COLOR, OngoingCall.MenuButton.SCHEDULED, participants,
            listOf(image), listOf(peer), OngoingCall.ScheduledCallInfo("10:00-11:00", true),
        )
        // A different payload gives a different id. The participant count changes equality but
        // leaves the id alone.
        assertNotEquals(incoming.getItemId(), groupCall(3).getItemId())
        assertEquals(groupCall(3).getItemId(), groupCall(4).getItemId())
        assertNotEquals(groupCall(3), groupCall(4))
    }
}
