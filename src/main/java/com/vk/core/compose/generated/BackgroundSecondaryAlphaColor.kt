/*
 * Supplies the theme's secondary-alpha background color to composable code as a two-argument
 * StateFactory function.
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

class BackgroundSecondaryAlphaColor : Lambda<Color>(2), StateFactory<Composer, Int, Color> {

    companion object {
        /**
         * The class has no fields, so this one shared instance can serve every lookup that uses
         * it.
         */
        val instance = BackgroundSecondaryAlphaColor()
    }

    fun resolveColor(composer: Composer, changed: Int): Long {
        composer.startReplaceableGroup(-1117592753)
        if (isTraceInProgress()) {
            traceEventStart(-1117592753, changed, -1,
                "com.vk.core.compose.generated.VkColorToken.Companion.matches\$delegate.<anonymous>.<anonymous> (VkColorToken.kt:140)")
        }
        val color = VkThemeProvider.theme.current(composer, 6).colors.backgroundSecondaryAlpha
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceableGroup()
        return color
    }

    /**
     * Compose's Color wraps an unsigned 64-bit value, so the signed Long is reinterpreted bit for
     * bit: a Long of -1 becomes ULong.MAX_VALUE, not a clamped or negated value.
     */
    override fun invoke(composer: Composer, changed: Int): Color {
        return Color(resolveColor(composer, changed).toULong())
    }
}
