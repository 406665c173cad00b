package xsna

import android.animation.TimeInterpolator
import android.view.animation.PathInterpolator

/** The easing of a cubic Bezier curve from (0, 0) to (1, 1) through the control points (x1, y1) and (x2, y2). */
class CubicBezierInterpolator(x1: Float, y1: Float, x2: Float, y2: Float) :
    TimeInterpolator by PathInterpolator(x1, y1, x2, y2)
