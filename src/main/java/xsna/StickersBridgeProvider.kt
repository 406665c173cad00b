package xsna

import android.content.Context
import com.vk.dto.stickers.StickerStockItem
import com.vk.stickers.bridge.GiftData

/** Opens the sticker screens; the app's host sets it. */
interface StickersRouter {
    fun openStickerPack(context: Context, pack: StickerStockItem, giftData: GiftData, ref: String?, fromKeyboard: Boolean)
}

/** What the stickers module takes from the app. */
interface StickersBridge {
    fun getRouter(): StickersRouter
}

object StickersBridgeProvider {

    @Volatile
    private var bridge: StickersBridge? = null

    @JvmStatic
    fun set(bridge: StickersBridge) {
        this.bridge = bridge
    }

    @JvmStatic
    fun get(): StickersBridge = bridge ?: throw IllegalStateException("StickersBridge is not set")
}
