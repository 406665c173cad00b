package xsna

import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

/** The easing of a cubic Bezier curve from (0, 0) to (1, 1) through the control points (x1, y1) and (x2, y2). */
class CubicBezierInterpolator(x1: Float, y1: Float, x2: Float, y2: Float) :
    Interpolator by PathInterpolator(x1, y1, x2, y2) {

    constructor(x1: Double, y1: Double, x2: Double, y2: Double) : this(x1.toFloat(), y1.toFloat(), x2.toFloat(), y2.toFloat())
}
