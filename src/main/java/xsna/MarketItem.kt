package xsna

import com.vk.dto.common.Good

/** A good of a market's services list; two items are the same service when their good's owner and id match. */
class MarketItem(val good: Good) {
    override fun equals(other: Any?): Boolean =
        other is MarketItem && other.good.id == good.id && other.good.ownerId == good.ownerId

    override fun hashCode(): Int = good.ownerId.hashCode() * 31 + good.id.hashCode()
}
