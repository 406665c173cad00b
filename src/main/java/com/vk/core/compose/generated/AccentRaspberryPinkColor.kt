/*
 * Reads the raspberry pink accent from the current VK theme during composition and hands it out as
 * a Compose Color. Callers go through invoke, which runs resolveColor inside a replaceable group
 * and wraps the Long it returns.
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

class AccentRaspberryPinkColor : Lambda<Color>(2), StateFactory<Composer, Int, Color> {

    companion object {
        val instance = AccentRaspberryPinkColor()
    }

    /**
     * The group and trace calls must stay paired and nested, with the trace inside the group, so
     * the composer's group stack stays balanced.
     */
    fun resolveColor(composer: Composer, changed: Int): Long {
        composer.startReplaceableGroup(1602954442)
        if (isTraceInProgress()) {
            traceEventStart(1602954442, changed, -1,
                "com.vk.core.compose.generated.VkColorToken.Companion.matches\$delegate.<anonymous>.<anonymous> (VkColorToken.kt:117)")
        }
        val color = VkThemeProvider.theme.current(composer, 6).accents.raspberryPink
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
