package common

import android.graphics.drawable.Drawable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter

/** Paints [drawable] (a reaction's asset), its bounds scaled to the space it is given; its bounds are its size. */
class AssetDrawablePainter(private val drawable: Drawable) : Painter() {
    override val intrinsicSize: Size
        get() = drawable.bounds.let { if (it.isEmpty) Size.Unspecified else Size(it.width().toFloat(), it.height().toFloat()) }

    override fun DrawScope.onDraw() {
        val bounds = drawable.bounds
        if (bounds.isEmpty) return
        scale(size.width / bounds.width(), size.height / bounds.height(), Offset.Zero) {
            drawIntoCanvas { drawable.draw(it.nativeCanvas) }
        }
    }
}
