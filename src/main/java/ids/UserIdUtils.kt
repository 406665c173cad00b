package ids

import com.vk.dto.common.id.UserId

/** Forms of user and community ids. */
object UserIdUtils {
    /** The id without its sign: a community's positive id. */
    @JvmStatic
    fun abs(id: UserId): UserId = UserId(Math.abs(id.value))

    /** The community of an owner id, as its positive id. */
    @JvmStatic
    fun toGroupId(id: UserId): UserId = abs(id)
}
