/*
 * Maps the theme's tertiary background color into a Compose Color for callers that hold a
 * Composer. resolveColor does the grouped, optionally traced theme read, and invoke converts the
 * raw Long.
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

class BackgroundTertiaryColor : Lambda<Color>(2), StateFactory<Composer, Int, Color> {

    companion object {
        val instance = BackgroundTertiaryColor()
    }

    fun resolveColor(composer: Composer, changed: Int): Long {
        composer.startReplaceableGroup(1009209721)
        // The tracing calls run only while isTraceInProgress reports true, so with tracing off the
        // method makes just the two group calls and the theme read.
        if (isTraceInProgress()) {
            traceEventStart(1009209721, changed, -1,
                "com.vk.core.compose.generated.VkColorToken.Companion.matches\$delegate.<anonymous>.<anonymous> (VkColorToken.kt:141)")
        }
        val color = VkThemeProvider.theme.current(composer, 6).colors.backgroundTertiary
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
