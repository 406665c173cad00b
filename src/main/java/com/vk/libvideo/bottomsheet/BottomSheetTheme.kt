package com.vk.libvideo.bottomsheet

import android.content.Context

/** The theme of the player's bottom sheets: they are dark, whatever the app's theme. */
object BottomSheetTheme {
    @JvmStatic
    fun wrap(context: Context): Context = DarkContextProvider.getDarkContext(context)
}
