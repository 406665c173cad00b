/*
 * Hands out the theme's warning background as a Compose Color, read from VkThemeProvider again on
 * every call made inside a composition.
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

class BackgroundWarningColor : Lambda<Color>(2), StateFactory<Composer, Int, Color> {

    companion object {
        val instance = BackgroundWarningColor()
    }

    /**
     * changed is forwarded only to traceEventStart; the theme read always receives the fixed
     * argument 6.
     */
    fun resolveColor(composer: Composer, changed: Int): Long {
        composer.startReplaceableGroup(-359250889)
        if (isTraceInProgress()) {
            traceEventStart(-359250889, changed, -1,
                "com.vk.core.compose.generated.VkColorToken.Companion.matches\$delegate.<anonymous>.<anonymous> (VkColorToken.kt:143)")
        }
        val color = VkThemeProvider.theme.current(composer, 6).colors.backgroundWarning
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceableGroup()
        return color
    }

    /**
     * invoke is the StateFactory entry point; resolveColor returns the raw Long, so the conversion
     * to Color happens here.
     */
    override fun invoke(composer: Composer, changed: Int): Color {
        return Color(resolveColor(composer, changed).toULong())
    }
}
