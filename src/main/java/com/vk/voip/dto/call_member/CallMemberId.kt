package com.vk.voip.dto.call_member

/** A call member's id: the user id the engine names the member by. */
data class CallMemberId(val value: String)
