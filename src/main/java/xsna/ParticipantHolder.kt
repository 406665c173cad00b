package xsna

import com.vk.voip.dto.call_member.CallMember
import com.vk.voip.dto.call_member.CallMemberId

/**
 * A group call member as the call screen shows it: the engine's member with the profile loaded
 * for it and its current reaction. Each change is posted as a [ParticipantChangedEvent].
 */
class ParticipantHolder(member: CallMember) {
    val id: CallMemberId = member.id
    var role: CallMember.Role = member.role
        private set
    var state: CallMember.State = member.state
        private set
    var avatars: List<String> = member.avatars
        private set
    var hasDisplayName: Boolean = member.hasDisplayName
        private set
    var isPinned: Boolean = false
        private set
    var info: CallMemberInfo? = null
        private set
    var feedback: Feedback? = null
        private set

    val name: String get() = info?.let { "${it.firstName} ${it.lastName}".trim() } ?: ""

    fun update(member: CallMember) {
        role = member.role
        state = member.state
        avatars = member.avatars
        hasDisplayName = member.hasDisplayName
        changed()
    }

    fun updateInfo(info: CallMemberInfo) {
        this.info = info
        avatars = listOf(info.avatar).filter { it.isNotEmpty() }
        hasDisplayName = name.isNotEmpty()
        changed()
    }

    fun setFeedback(feedback: Feedback?) {
        this.feedback = feedback
        changed()
    }

    private fun changed() {
        EventBus.instance().post(ParticipantChangedEvent(id))
    }
}
