package stats

import com.vk.dto.common.id.UserId
import com.vk.log.L

/** The market's statistics. */
object MarketStats {
    /** A market of [ownerId] was opened from [ref]. */
    @JvmStatic
    fun trackOwner(ownerId: UserId?, ref: String) {
        L.d("market_open", ref, ownerId)
    }
}
