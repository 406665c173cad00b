package com.vk.core.compose.image.content

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.painter.Painter

/** What an image component shows: a picture, or a brush where there is none. */
sealed interface ImageContent

class PainterImageContent(val painter: Painter) : ImageContent

class BrushImageContent(val brush: Brush) : ImageContent
