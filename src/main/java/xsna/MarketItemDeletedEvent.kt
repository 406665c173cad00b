package xsna

import com.vk.dto.common.id.UserId

/** The good itemId of ownerId was deleted; isService tells a service from a product. */
data class MarketItemDeletedEvent(val itemId: Long, val ownerId: UserId, val isService: Boolean)
