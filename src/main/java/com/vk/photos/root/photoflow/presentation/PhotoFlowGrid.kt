package com.vk.photos.root.photoflow.presentation

import android.content.Context

/** The photos section's grid: three columns, one more for each 360dp of width beyond the first. */
object PhotoFlowGrid {
    fun spanCount(context: Context): Int = 3 + (context.resources.configuration.screenWidthDp / 360 - 1).coerceAtLeast(0)
}
