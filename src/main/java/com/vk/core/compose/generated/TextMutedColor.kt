/*
 * Reads the muted text color from the theme's text group during composition and returns it as a
 * Compose Color through a single shared instance.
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

class TextMutedColor : Lambda<Color>(2), StateFactory<Composer, Int, Color> {

    companion object {
        val instance = TextMutedColor()
    }

    /**
     * Returns the raw Long bits, and invoke wraps them in a Color. changed reaches only the trace
     * event; the theme read always gets 6.
     */
    fun resolveColor(composer: Composer, changed: Int): Long {
        composer.startReplaceableGroup(200892372)
        if (isTraceInProgress()) {
            traceEventStart(200892372, changed, -1,
                "com.vk.core.compose.generated.VkColorToken.Companion.matches\$delegate.<anonymous>.<anonymous> (VkColorToken.kt:190)")
        }
        val color = VkThemeProvider.theme.current(composer, 6).text.muted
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
