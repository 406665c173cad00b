package xsna

import com.vk.voip.dto.call_member.CallMemberId

/** A reaction a group call member shows on its tile (a raised hand, an emoji). */
data class Feedback(val memberId: CallMemberId, val type: String)
