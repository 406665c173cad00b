package sa3

import com.vk.voip.VoipViewModel
import j53.VoipFacade
import xsna.ParticipantHolder

/** A group call member as a tile shows it. */
class ParticipantViewModel(private val holder: ParticipantHolder) {
    val id: String get() = holder.id.value
    val name: String get() = holder.name
    val avatar: String? get() = holder.avatars.firstOrNull()
    val reaction: String? get() = holder.feedback?.type

    fun isLocal(): Boolean = id == VoipFacade.localParticipantId()

    /** Only the current user's camera is known to the call screen. */
    fun hasVideo(): Boolean = isLocal() && VoipViewModel.isVideoEnabled()
}
