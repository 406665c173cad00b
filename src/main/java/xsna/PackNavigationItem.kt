package xsna

import com.vk.dto.stickers.StickerStockItem
import common.KeyboardNavigationBadgeItem
import common.KeyboardNavigationItem

/** The tab of one sticker pack; its badge says the pack has something not viewed. */
abstract class PackNavigationItem : KeyboardNavigationItem(), KeyboardNavigationBadgeItem {

    abstract fun getPack(): StickerStockItem

    abstract fun hasNotViewed(): Boolean

    abstract fun withHasNotViewed(hasNotViewed: Boolean): PackNavigationItem

    override val id: Int
        get() = getPack().id

    override fun hasBadge(): Boolean = hasNotViewed()

    override fun withBadge(badge: Boolean): KeyboardNavigationItem = withHasNotViewed(badge)
}
