package com.vk.stickers.bridge

import android.app.Activity
import android.graphics.Rect
import com.vk.core.util.Popup

/** Makes the hint popup shown over the keyboard's first header. */
interface StickersPopupFactory {
    fun isEnabled(): Boolean

    /** Shows a popup pointing at the area (screen coordinates). */
    fun createPopup(activity: Activity, area: Rect): Popup
}

/** What the sticker keyboard takes from the app; the app's host sets it. */
interface StickersManager {
    fun getPopupFactory(): StickersPopupFactory

    companion object {
        @Volatile
        private var instance: StickersManager? = null

        @JvmStatic
        fun set(manager: StickersManager) {
            instance = manager
        }

        @JvmStatic
        fun get(): StickersManager = instance ?: throw IllegalStateException("StickersManager is not set")
    }
}
