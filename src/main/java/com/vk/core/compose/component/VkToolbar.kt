/*
 * Builds the app's flat top bar on Material's TopAppBar, with the title, icons and tint taken from
 * the current theme.
 */
package com.vk.core.compose.component

import androidx.annotation.DrawableRes
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import xsna.VkThemeProvider

/**
 * The screen's top bar: [title], a navigation icon on the left and one action icon on the right,
 * each shown only when given.
 */
@Composable
fun VkToolbar(
    title: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = VkThemeProvider.colors.background.content,
    @DrawableRes navigationIcon: Int? = null,
    navigationContentDescription: String? = null,
    onNavigationClick: () -> Unit = {},
    @DrawableRes actionIcon: Int? = null,
    actionContentDescription: String? = null,
    onActionClick: () -> Unit = {},
) {
    // Both icons share the theme's primary icon tint.
    val tint = VkThemeProvider.colors.icon.primary
    // Elevation is zero, so the bar casts no shadow. A null navigationIcon passes a null slot, so
    // no button is made.
    TopAppBar(
        title = { VkText(text = title, color = VkThemeProvider.colors.text.primary, style = VkThemeProvider.typography.title3Demibold()) },
        modifier = modifier,
        backgroundColor = backgroundColor,
        elevation = 0.dp,
        navigationIcon = navigationIcon?.let {
            {
                // Only this button calls onNavigationClick.
                IconButton(onClick = onNavigationClick) {
                    // The id is read through painterResource, so it must be a drawable resource.
                    Icon(painterResource(it), contentDescription = navigationContentDescription, tint = tint)
                }
            }
        },
        actions = {
            if (actionIcon != null) {
                // With no actionIcon the actions row stays empty, so onActionClick is never
                // called.
                IconButton(onClick = onActionClick) {
                    Icon(painterResource(actionIcon), contentDescription = actionContentDescription, tint = tint)
                }
            }
        },
    )
}
