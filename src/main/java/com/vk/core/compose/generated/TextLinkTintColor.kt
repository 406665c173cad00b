/*
 * Resolves the link tint color from the theme's text group as a Compose Color. It uses the same
 * group, trace and Long-to-Color steps as the other color classes here.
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

class TextLinkTintColor : Lambda<Color>(2), StateFactory<Composer, Int, Color> {

    companion object {
        val instance = TextLinkTintColor()
    }

    /**
     * The same literal is passed as the key to startReplaceableGroup and to traceEventStart, and
     * that literal differs across the color classes shown.
     */
    fun resolveColor(composer: Composer, changed: Int): Long {
        composer.startReplaceableGroup(1569352982)
        if (isTraceInProgress()) {
            traceEventStart(1569352982, changed, -1,
                "com.vk.core.compose.generated.VkColorToken.Companion.matches\$delegate.<anonymous>.<anonymous> (VkColorToken.kt:188)")
        }
        val color = VkThemeProvider.theme.current(composer, 6).text.linkTint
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
