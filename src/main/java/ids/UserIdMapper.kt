package ids

import com.vk.dto.common.id.UserId

/** Turns the plain ids the account keeps into the app's UserId. */
object UserIdMapper {
    @JvmStatic
    fun toUserId(id: Long): UserId = UserId(id)
}
