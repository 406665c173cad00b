package common

import android.graphics.Path
import android.graphics.Rect
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sign
import kotlin.math.sin

/**
 * Outlines of squircles: the superellipse of a curvature inscribed in a rectangle.
 */
object SquirclePaths {
    private const val STEPS = 96

    /** Replaces the path's contents with the squircle of [curvature] that fills [bounds]. */
    fun fill(path: Path, curvature: Double, bounds: Rect) {
        path.reset()
        if (bounds.isEmpty) return
        val rx = bounds.width() / 2.0
        val ry = bounds.height() / 2.0
        val cx = bounds.left + rx
        val cy = bounds.top + ry
        val e = 2.0 / curvature
        for (i in 0 until STEPS) {
            val t = 2 * Math.PI * i / STEPS
            val c = cos(t)
            val s = sin(t)
            val x = (cx + rx * sign(c) * abs(c).pow(e)).toFloat()
            val y = (cy + ry * sign(s) * abs(s).pow(e)).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
    }
}
