package shared

import com.vk.dto.common.id.UserId

object UserIds {
    /** An id of a real user or community: neither 0 nor the default. */
    fun isValid(id: UserId?): Boolean = id != null && id.value != 0L
}
