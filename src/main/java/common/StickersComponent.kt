package common

import com.vk.dto.stickers.PromoColor
import com.vk.dto.stickers.StickerStockItem

/** The stickers feature's settings from the server. */
interface StickersConfig {
    /** The promo dot's colour on the vmoji tab, or null for none. */
    fun promoColor(): PromoColor?

    fun isPromoHidden(): Boolean

    fun promo(): StickerStockItem?

    /** A forced badge count on the vmoji tab; 0 or less leaves it to the packs. */
    fun badgeCount(): Int
}

/** The stickers feature's parts; the app sets the instance. */
class StickersComponent(private val config: StickersConfig) {

    fun config(): StickersConfig = config

    companion object {
        @Volatile
        private var current: StickersComponent? = null

        @JvmStatic
        var instance: StickersComponent
            get() = current ?: throw IllegalStateException("StickersComponent is not set")
            set(value) {
                current = value
            }
    }
}
