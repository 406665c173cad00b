/*
 * Cuts rounded corners out of a drawn area by filling small corner shapes with a paint that clears
 * pixels. The area's size comes from the two provider lambdas. `updatePaths` must run with the new
 * and previous sizes before `drawCorners` can draw the top-right or bottom shapes, since those
 * paths stay null until then. The top-left shape depends only on the radius, so it is built once,
 * lazily. `corners` picks whether the top pair, the bottom pair or both are cut.
 */
package com.vk.superapp.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF

import com.vk.core.util.Screen

class VkRoundedTopDelegate(private val widthProvider: () -> Int, private val heightProvider: () -> Int) {

    enum class CornerSide {
        TOP,
        BOTTOM
    }

    /**
     * The `CLEAR` transfer mode erases the canvas under each path, leaving it transparent, rather
     * than painting a colour.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        color = Color.TRANSPARENT
    }

    // Sides whose corners are cut out in drawCorners
    private var corners = setOf(CornerSide.TOP)

    /**
     * Null until `updatePaths` sees a non-zero size that differs from the previous one.
     */
    private var topRightPath: Path? = null
    private var bottomLeftPath: Path? = null
    private var bottomRightPath: Path? = null
    private val leftCornerPathLazy = lazy(this::getLeftCornerPath)

    /**
     * Starts at the bottom-left corner and runs right by the radius. It then adds the arc from 90°
     * to 180° of an oval box at that corner and closes back at the corner. With a height of 500
     * and a radius of 60 px, the box is (0,440)-(60,500).
     */
    fun createBottomLeftPath(): Path {
        return Path().apply {
            moveTo(0f, heightProvider().toFloat())
            lineTo(CORNER_RADIUS, heightProvider().toFloat())

            addArc(
                RectF(
                    0f,
                    heightProvider().toFloat() - CORNER_RADIUS,
                    CORNER_RADIUS,
                    heightProvider().toFloat()
                ),
                90f,
                90f
            )

            lineTo(0f, heightProvider().toFloat())
        }
    }

    /**
     * Same shape at the bottom-right: the arc runs from 0° to 90° in the radius-sized box whose
     * lower-right point is (width, height).
     */
    fun createBottomRightPath(): Path {
        return Path().apply {
            moveTo(widthProvider().toFloat(), heightProvider().toFloat())
            lineTo(widthProvider().toFloat(), heightProvider().toFloat() - CORNER_RADIUS)

            val rightArcRect = RectF(
                widthProvider().toFloat() - CORNER_RADIUS,
                heightProvider().toFloat() - CORNER_RADIUS,
                widthProvider().toFloat(),
                heightProvider().toFloat()
            )
            addArc(rightArcRect, 0f, 90f)
            lineTo(widthProvider().toFloat(), heightProvider().toFloat())
        }
    }

    /**
     * Top-right shape: the arc runs from 270° to 360° in the box from (width−radius, 0) to (width,
     * radius).
     */
    fun createTopRightPath(): Path {
        return Path().apply {
            moveTo(widthProvider().toFloat(), 0f)
            lineTo(widthProvider().toFloat() - CORNER_RADIUS, 0f)

            addArc(
                RectF(
                    widthProvider().toFloat() - CORNER_RADIUS,
                    0f,
                    widthProvider().toFloat(),
                    CORNER_RADIUS
                ),
                270f,
                90f
            )

            lineTo(widthProvider().toFloat(), 0f)
        }
    }

    fun drawCorners(canvas: Canvas?) {
        // The top pair is drawn only after `topRightPath` exists. The bottom pair needs both
        // bottom paths and returns early if either is missing. A null canvas draws nothing.
        if (corners.contains(CornerSide.TOP) && topRightPath != null) {
            canvas?.drawPath(getCachedLeftCornerPath(), paint)
            topRightPath?.let { canvas?.drawPath(it, paint) }
        }

        if (corners.contains(CornerSide.BOTTOM)) {
            val bottomLeftPath = bottomLeftPath ?: return
            val bottomRightPath = bottomRightPath ?: return

            canvas?.drawPath(bottomLeftPath, paint)
            canvas?.drawPath(bottomRightPath, paint)
        }
    }

    fun updatePaths(width: Int, height: Int, lastWidth: Int, lastHeight: Int) {
        // A zero size builds no paths. Each path is rebuilt only when a size it depends on
        // changes: top-right on width, bottom-left on height, bottom-right on either. For example,
        // width 300→320 at a fixed height rebuilds only top-right and bottom-right.
        if (width == 0 || height == 0) return

        if (width != lastWidth) {
            topRightPath = createTopRightPath()
        }

        if (height != lastHeight) {
            bottomLeftPath = createBottomLeftPath()
        }

        if (width != lastWidth || height != lastHeight) {
            bottomRightPath = createBottomRightPath()
        }
    }

    fun setCorners(corners: Set<CornerSide>) {
        this.corners = corners
    }

    fun getCorners(): Set<CornerSide> {
        return corners
    }

    /**
     * Anchored at the origin, so it never depends on width or height.
     */
    private fun getLeftCornerPath(): Path {
        return Path().apply {
            moveTo(0f, 0f)
            lineTo(0f, CORNER_RADIUS)
            addArc(RectF(0f, 0f, CORNER_RADIUS, CORNER_RADIUS), 180f, 90f)
            lineTo(0f, 0f)
        }
    }

    private fun getCachedLeftCornerPath(): Path {
        return leftCornerPathLazy.value
    }

    companion object {
        /**
         * The 20 dp radius is converted to pixels once, when the companion is initialised.
         */
        @Deprecated("")
        private val CORNER_RADIUS = Screen.dp(20).toFloat()
    }
}
