package com.vk.core.compose.component

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A surface of the design system that casts a shadow of [elevation]. */
@Composable
fun VkSurface(
    modifier: Modifier = Modifier,
    elevation: Dp = 0.dp,
    content: @Composable () -> Unit,
) {
    Surface(modifier = modifier, elevation = elevation, content = content)
}
