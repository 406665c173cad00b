package xsna

import com.vk.voip.dto.call_member.CallMemberId

/**
 * The profiles loaded for call members, by the member's user id, and the member ids seen in the
 * call for each user id.
 */
class CallMemberCache {
    private val infos = HashMap<String, CallMemberInfo>()
    private val memberIds = HashMap<String, LinkedHashSet<CallMemberId>>()

    fun put(id: String, info: CallMemberInfo) {
        infos[id] = info
    }

    fun get(id: String): CallMemberInfo? = infos[id]

    fun addMember(id: CallMemberId) {
        memberIds.getOrPut(id.value) { LinkedHashSet() }.add(id)
    }

    fun getMemberIds(id: String): List<CallMemberId> = memberIds[id]?.toList() ?: emptyList()
}
