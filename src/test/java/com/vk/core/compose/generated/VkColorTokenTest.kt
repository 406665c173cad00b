/*
 * Checks that colour tokens resolve under the light palette. The lookups run inside a composition,
 * so a ComposeView in a FragmentActivity collects each token's colour into a map during
 * setContent. Idling the main looper lets that composition happen before the map is read.
 */
package com.vk.core.compose.generated

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import xsna.VkPalette
import xsna.VkThemeProvider

@RunWith(RobolectricTestRunner::class)
class VkColorTokenTest {

    @Test
    fun tokensResolveToTheirColoursOfTheTheme() {
        // Set before composing so the lookups see the light palette. It is not reset afterwards.
        VkThemeProvider.palette = VkPalette.LIGHT
        val colors = HashMap<VkColorToken, Color>()
        val tokens = listOf(VkColorToken.TextMuted, VkColorToken.LinkContrast, VkColorToken.AccentRed, VkColorToken.BackgroundTertiary)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(ComposeView(activity).apply { setContent { tokens.forEach { colors[it] = it.colorFromToken() } } })
        ShadowLooper.idleMainLooper()

        // The expected colours are listed in the same order as tokens.
        assertEquals(listOf(Color(0xFF6D7885), Color.Black, Color(0xFFE64646), Color(0xFFEBEDF0)), tokens.map { colors[it] })
    }
}
