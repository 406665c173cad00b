package shared

import com.vk.dto.common.id.UserId

object UserIds {
    /** An id of a real user or community: neither 0 nor the default. */
    @JvmStatic
    fun isValid(id: UserId?): Boolean = id != null && id.value != 0L

    /** The id as the API's parameters take it. */
    fun toApiId(id: UserId): Long = id.value

    /** A community's id as the positive number its caches key it by. */
    @JvmStatic
    fun toGroupId(id: UserId): Int = Math.abs(id.value).toInt()

    /** The id in the old form of a plain int (negative for a community). */
    @JvmStatic
    fun toLegacyId(id: UserId): Int = id.value.toInt()

    /** A user's id, not a community's. */
    @JvmStatic
    fun isUser(id: UserId): Boolean = id.value > 0

    @JvmStatic
    fun abs(id: UserId): UserId = UserId(Math.abs(id.value))

    @JvmStatic
    fun toOwnerId(id: UserId): UserId = id.toOwnerId()
}

/** A community's id as an owner id: the negative value, whichever sign the id was given in. */
fun UserId.toOwnerId(): UserId = if (value > 0) UserId(-value) else this
