package com.vk.libvideo.bottomsheet

import android.content.Context
import android.view.ContextThemeWrapper
import com.vk.libvideo.R

/** The player's sheets are always dark, whatever the app's theme. */
object DarkContextProvider {
    fun getDarkContext(context: Context): Context = ContextThemeWrapper(context, R.style.VkVideo_Theme_Dark)
}
