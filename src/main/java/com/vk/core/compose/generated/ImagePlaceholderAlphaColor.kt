/*
 * Looks up the alpha image placeholder color, which the theme keeps in its images group rather
 * than in colors, and returns it as a Compose Color to composable callers.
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

class ImagePlaceholderAlphaColor : Lambda<Color>(2), StateFactory<Composer, Int, Color> {

    companion object {
        val instance = ImagePlaceholderAlphaColor()
    }

    /**
     * Returns the theme value as raw Long bits. The group opened first is closed last, after the
     * trace event ends, which keeps the two nestings in order.
     */
    fun resolveColor(composer: Composer, changed: Int): Long {
        composer.startReplaceableGroup(-516087144)
        if (isTraceInProgress()) {
            traceEventStart(-516087144, changed, -1,
                "com.vk.core.compose.generated.VkColorToken.Companion.matches\$delegate.<anonymous>.<anonymous> (VkColorToken.kt:164)")
        }
        val color = VkThemeProvider.theme.current(composer, 6).images.placeholderAlpha
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceableGroup()
        return color
    }

    override fun invoke(composer: Composer, changed: Int): Color {
        return Color(resolveColor(composer, changed).toULong())
    }
}
