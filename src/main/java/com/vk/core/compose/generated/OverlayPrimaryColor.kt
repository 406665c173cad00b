/*
 * Provides the theme's primary overlay color, taken from the overlays group, as a Compose Color.
 * invoke delegates to resolveColor, which must run inside a composition because it opens and
 * closes a replaceable group on the given Composer.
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

class OverlayPrimaryColor : Lambda<Color>(2), StateFactory<Composer, Int, Color> {

    companion object {
        val instance = OverlayPrimaryColor()
    }

    fun resolveColor(composer: Composer, changed: Int): Long {
        composer.startReplaceableGroup(-1884547754)
        if (isTraceInProgress()) {
            traceEventStart(-1884547754, changed, -1,
                "com.vk.core.compose.generated.VkColorToken.Companion.matches\$delegate.<anonymous>.<anonymous> (VkColorToken.kt:166)")
        }
        // While tracing is active, this read is bracketed by traceEventStart and traceEventEnd,
        // using a label string that names a VkColorToken source location.
        val color = VkThemeProvider.theme.current(composer, 6).overlays.primary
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
