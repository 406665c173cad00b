package owners

import com.vk.dto.common.id.UserId

/** Owner ids as the stats events take them. */
object OwnerIds {
    fun toEventOwnerId(ownerId: UserId): Long = ownerId.value
}
