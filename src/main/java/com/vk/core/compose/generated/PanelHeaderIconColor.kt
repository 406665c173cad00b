/*
 * Reads the panel header icon color from the theme's panels group and returns it to composable
 * code as a Compose Color.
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

/**
 * Implements StateFactory over Composer, Int and Color, so it can be stored as a value in the
 * token-to-factory map alongside the other color classes.
 */
class PanelHeaderIconColor : Lambda<Color>(2), StateFactory<Composer, Int, Color> {

    companion object {
        val instance = PanelHeaderIconColor()
    }

    fun resolveColor(composer: Composer, changed: Int): Long {
        composer.startReplaceableGroup(1726189237)
        if (isTraceInProgress()) {
            traceEventStart(1726189237, changed, -1,
                "com.vk.core.compose.generated.VkColorToken.Companion.matches\$delegate.<anonymous>.<anonymous> (VkColorToken.kt:167)")
        }
        val color = VkThemeProvider.theme.current(composer, 6).panels.headerIcon
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceableGroup()
        return color
    }

    /**
     * Nothing is cached: every call repeats the grouped theme read.
     */
    override fun invoke(composer: Composer, changed: Int): Color {
        return Color(resolveColor(composer, changed).toULong())
    }
}
