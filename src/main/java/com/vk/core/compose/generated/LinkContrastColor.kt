/*
 * Resolves the contrast link color from the theme's links group for use in composition. A shared
 * instance exposes it, and callers invoke that instance with a Composer and a changed value.
 */
package com.vk.core.compose.generated

import androidx.compose.ui.graphics.Color
import kotlin.jvm.internal.Lambda
import androidx.compose.runtime.Composer
import xsna.StateFactory
import xsna.VkThemeProvider
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class LinkContrastColor : Lambda<Color>(2), StateFactory<Composer, Int, Color> {

    companion object {
        val instance = LinkContrastColor()
    }

    fun resolveColor(composer: Composer, changed: Int): Long {
        composer.startReplaceableGroup(-1200317449)
        if (isTraceInProgress()) {
            traceEventStart(-1200317449, changed, -1,
                "com.vk.core.compose.generated.VkColorToken.Companion.matches\$delegate.<anonymous>.<anonymous> (VkColorToken.kt:165)")
        }
        // The theme is read again on every resolveColor call; nothing here caches the value
        // between compositions.
        val color = VkThemeProvider.theme.current(composer, 6).links.contrast
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceableGroup()
        return color
    }

    /**
     * toULong keeps the bits, so a negative Long such as -2 becomes ULong.MAX_VALUE - 1 inside the
     * Color.
     */
    override fun invoke(composer: Composer, changed: Int): Color {
        return Color(resolveColor(composer, changed).toULong())
    }
}
