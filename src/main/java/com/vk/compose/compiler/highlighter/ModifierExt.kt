/*
 * Wraps content in a debug border whose color and width grow with the number of recompositions
 * counted in the last few seconds. A composed modifier keeps a plain counter that is bumped on
 * every composition, along with a state snapshot of that counter. A LaunchedEffect keyed on the
 * count copies the count into the snapshot after three quiet seconds. The draw pass compares the
 * counter with the snapshot: no difference draws nothing, small differences draw thin blue or
 * green frames, and larger ones draw thicker yellow-to-red frames.
 */
package com.vk.compose.compiler.highlighter

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

private val recomposeModifier = Modifier.composed(
    inspectorInfo = debugInspectorInfo { name = "recomposeHighlighter" }
) {

    // A plain array rather than state, so bumping it during composition does not schedule another
    // recomposition.
    val totalCompositions = remember { arrayOf(0L) }
    totalCompositions[0]++

    val totalCompositionsAtLastTimeout = remember { mutableStateOf(0L) }

    // Each new count cancels and restarts the effect, so the snapshot only catches up after three
    // seconds with no recomposition, and the border then disappears on the next draw.
    LaunchedEffect(totalCompositions[0]) {
        delay(3000L)
        totalCompositionsAtLastTimeout.value = totalCompositions[0]
    }
    Modifier.drawWithCache {
        onDrawWithContent {
            drawContent()

            val startColor: Color
            val diffCompositions = totalCompositions[0] - totalCompositionsAtLastTimeout.value

            val strokeWidth = when {
                this.size.minDimension <= 0 -> return@onDrawWithContent
                diffCompositions <= 0 -> return@onDrawWithContent
                diffCompositions == 1L -> {
                    startColor = Color.Blue

                    2f
                }

                diffCompositions == 2L -> {
                    startColor = Color.Green

                    6.dp.toPx()
                }

                else -> {
                    // The fraction is clamped to 1: a difference of 51 gives (51 - 1) / 100 = 0.5,
                    // halfway from yellow to red, and anything from 101 upward is pure half-alpha
                    // red.
                    startColor = lerp(Color.Yellow.copy(alpha = 0.8f), Color.Red.copy(alpha = 0.5f), minOf(1.0f, (diffCompositions - 1) / 100f))

                    // The width in dp equals the difference, so 60 recompositions give a 60dp
                    // frame.
                    diffCompositions.toInt().dp.toPx()
                }
            }

            val halfStroke = strokeWidth / 2
            val topLeft = Offset(halfStroke, halfStroke)
            // Insetting by half the stroke on each side keeps the centered stroke inside the
            // bounds.
            val size = Size(this.size.width - strokeWidth, this.size.height - strokeWidth)
            // When the stroke would cover the whole area, fill it instead
            val strokeOrFill = strokeWidth * 2 > this.size.minDimension
            drawRect(
                brush = SolidColor(startColor),
                topLeft = if (strokeOrFill) Offset.Zero else topLeft,
                size = if (strokeOrFill) this.size else size,
                style = if (strokeOrFill) Fill else Stroke(strokeWidth)
            )
        }
    }
}

fun Modifier.recomposeHighlighter(): Modifier {
    return this.then(recomposeModifier)
}
