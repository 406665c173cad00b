/*
 * Resolves the tertiary-alpha background color from the theme read through VkThemeProvider during
 * composition and returns it as a Compose Color.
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
 * Lambda arity 2 matches the two parameters of invoke, composer and changed.
 */
class BackgroundTertiaryAlphaColor : Lambda<Color>(2), StateFactory<Composer, Int, Color> {

    companion object {
        val instance = BackgroundTertiaryAlphaColor()
    }

    /**
     * The theme read sits between startReplaceableGroup and endReplaceableGroup, and the group
     * uses the same integer key as the trace event, so the read is kept in its own group of the
     * composition.
     */
    fun resolveColor(composer: Composer, changed: Int): Long {
        composer.startReplaceableGroup(324979416)
        if (isTraceInProgress()) {
            traceEventStart(324979416, changed, -1,
                "com.vk.core.compose.generated.VkColorToken.Companion.matches\$delegate.<anonymous>.<anonymous> (VkColorToken.kt:142)")
        }
        val color = VkThemeProvider.theme.current(composer, 6).colors.backgroundTertiaryAlpha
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
