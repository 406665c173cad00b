package com.vk.core.compose.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import xsna.VkPalette
import xsna.VkThemeProvider

/** The app's light or dark theme, as its palette is now, around [content]. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = if (VkThemeProvider.palette === VkPalette.DARK) darkColors() else lightColors(), content = content)
}
