package com.vk.voip.dto.call_member

/**
 * A member of a group call as the call engine reports it: its id, its role and connection state
 * in the call, and the avatars and display name known for it.
 */
data class CallMember(
    val id: CallMemberId,
    val role: Role = Role.Member,
    val state: State = State.Connected,
    val avatars: List<String> = emptyList(),
    val hasDisplayName: Boolean = false,
) {
    enum class Role { Member, Host }

    enum class State { Connecting, Connected }
}
