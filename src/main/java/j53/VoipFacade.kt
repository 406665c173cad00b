package j53

import com.vk.voip.ui.VoipUiManager

/** What the call screens ask of the call as a whole. */
object VoipFacade {
    /** The current user's id as a member of the call, or null when no one is signed in. */
    fun localParticipantId(): String? = VoipUiManager.currentCallMemberId?.value
}
