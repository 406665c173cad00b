package xsna

import android.content.Context
import com.vk.core.util.AppContextHolder

/** The stickers' marks on the send bar: how many packs are new, and whether any is. */
class StickersProvider private constructor() {
    private fun prefs() = AppContextHolder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun badgeCount(): Int = prefs().getInt(KEY_COUNT, 0)

    fun hasBadge(): Boolean = badgeCount() > 0

    companion object {
        private const val PREFS = "im_ui_stickers"
        private const val KEY_COUNT = "new_packs"
        private val INSTANCE = StickersProvider()

        @JvmStatic
        fun get(): StickersProvider = INSTANCE
    }
}
