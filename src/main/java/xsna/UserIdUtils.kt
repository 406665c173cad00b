package xsna

/**
 * Which owner ids stand for a real user or group.
 */
object UserIdUtils {

    /** 0 is no owner at all. */
    @JvmStatic
    fun isValid(id: Long): Boolean = id != 0L

    @JvmStatic
    fun isValid(id: Int): Boolean = id != 0

    @JvmStatic
    fun isValid(id: com.vk.dto.common.id.UserId): Boolean = isValid(id.value)

    /** Groups have negative owner ids. */
    @JvmStatic
    fun isGroup(id: com.vk.dto.common.id.UserId): Boolean = id.value < 0

    /** The id without its community sign. */
    @JvmStatic
    fun toPositive(id: com.vk.dto.common.id.UserId): com.vk.dto.common.id.UserId = com.vk.dto.common.id.UserId(Math.abs(id.value))

    /** The id as the app's UserId. */
    /** A community's id in the form its market's goods and events carry: negative. */
    @JvmStatic
    fun normalize(id: com.vk.dto.common.id.UserId): com.vk.dto.common.id.UserId =
        com.vk.dto.common.id.UserId(-Math.abs(id.value))

    @JvmStatic
    fun toUserId(id: Long): com.vk.dto.common.id.UserId = com.vk.dto.common.id.UserId(id)

    /** The owner id of the community [groupId] (its id, of either sign): negative. */
    @JvmStatic
    fun toOwnerId(groupId: Long?): com.vk.dto.common.id.UserId =
        com.vk.dto.common.id.UserId(-Math.abs(groupId ?: 0L))
}
