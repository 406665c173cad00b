/*
 * Supplies the visited-link text color from the current theme to composable code, wrapped as a
 * Compose Color.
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

class TextLinkVisitedColor : Lambda<Color>(2), StateFactory<Composer, Int, Color> {

    companion object {
        val instance = TextLinkVisitedColor()
    }

    /**
     * Needs an active Composer. The group is opened before the optional trace start and closed
     * after the optional trace end.
     */
    fun resolveColor(composer: Composer, changed: Int): Long {
        composer.startReplaceableGroup(885122677)
        if (isTraceInProgress()) {
            traceEventStart(885122677, changed, -1,
                "com.vk.core.compose.generated.VkColorToken.Companion.matches\$delegate.<anonymous>.<anonymous> (VkColorToken.kt:189)")
        }
        val color = VkThemeProvider.theme.current(composer, 6).text.linkVisited
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceableGroup()
        return color
    }

    /**
     * The Long from resolveColor becomes a ULong by two's-complement reinterpretation; for
     * example, -1L turns into ULong.MAX_VALUE.
     */
    override fun invoke(composer: Composer, changed: Int): Color {
        return Color(resolveColor(composer, changed).toULong())
    }
}
