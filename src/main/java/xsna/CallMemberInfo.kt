package xsna

import com.vk.voip.dto.profiles.VoipFriendStatus

/**
 * What the call screens show of a call member: its label, role in the call (host, moderator,
 * whether it can remove members), its ties with the current user and its profile.
 */
data class CallMemberInfo(
    val id: String,
    val label: CallMemberLabel,
    val isHost: Boolean,
    val isModerator: Boolean,
    private val canKick: Boolean,
    val isFriend: Boolean,
    val isFavorite: Boolean,
    val followState: Boolean,
    val friendStatus: VoipFriendStatus,
    val shortName: String,
    val firstName: String,
    val lastName: String,
    val deactivated: String,
    val avatar: String,
    val isOnline: Boolean,
    val isCurrentUser: Boolean,
    val isParticipant: Boolean,
) {
    fun canKick(): Boolean = canKick
}
