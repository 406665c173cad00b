/*
 * Draws a circular avatar from either kind of image content.
 */
package com.vk.core.compose.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import com.vk.core.compose.image.content.BrushImageContent
import com.vk.core.compose.image.content.ImageContent
import com.vk.core.compose.image.content.PainterImageContent

/** A round avatar [size] wide: the picture cropped to the circle, or the circle filled with the brush. */
@Composable
fun Avatar(content: ImageContent, size: Dp, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, then the size, then the clip, so the circle is exactly
    // size across.
    val circle = modifier.size(size).clip(CircleShape)
    // The when covers both content kinds. A picture is cropped to fill the circle, and a brush
    // fills the circle itself. Neither branch gives a content description.
    when (content) {
        is PainterImageContent -> Image(content.painter, contentDescription = null, modifier = circle, contentScale = ContentScale.Crop)
        is BrushImageContent -> Box(circle.background(content.brush))
    }
}
