package xsna

import com.vk.dto.common.Image
import com.vk.dto.common.id.UserId

/** The moderation blocked something of an owner: what it is, why, and the good's picture. */
class BlockedItemEvent(val info: BlockedItemInfo)

class BlockedItemInfo(
    val owner: UserId?,
    val target: BlockedItemTarget?,
    val details: BlockedItemDetails?,
    val image: Image?,
)

/** Why the moderation blocked it, and where the owner can ask the support. */
class BlockedItemDetails(
    val description: String?,
    val reason: String?,
    val supportUrl: String?,
)

/** What the moderation blocked. */
sealed class BlockedItemTarget {
    /** A good of the owner's market. */
    class Item(val itemId: Long) : BlockedItemTarget()
}
