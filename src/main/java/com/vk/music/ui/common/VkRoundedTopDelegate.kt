/*
 * Gives a view's content rounded corners by painting CLEAR-mode paths over its corners after the
 * content is drawn. The host passes width and height providers. After each size change it calls
 * updatePaths, which rebuilds the corner paths from those providers. Then draw erases the top
 * corners, the bottom corners, or both, depending on the selected sides. The top-left path does
 * not depend on size, so it is built once, lazily. The other three paths stay null until a
 * non-zero size arrives, and draw skips any side whose paths are still null.
 */
package com.vk.music.ui.common

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import com.vk.core.util.Screen

class VkRoundedTopDelegate(
    private val widthProvider: () -> Int,
    private val heightProvider: () -> Int
) {

    companion object {
        @Deprecated("")
        val cornerRadius = Screen.dp(20).toFloat()
    }

    enum class CornerSide {
        TOP, BOTTOM
    }

    /**
     * Built on first use inside draw, which happens only once topRightPath exists. It depends only
     * on cornerRadius, so it never needs rebuilding.
     */
    private val topLeftPath: Path by lazy(::getLeftCornerPath)

    private var bottomLeftPath: Path? = null

    private var bottomRightPath: Path? = null

    private var topRightPath: Path? = null

    // Erases the pixels outside the rounded corners
    private val clearPaint = Paint().apply {
        isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        color = Color.TRANSPARENT
    }

    /**
     * Only the top corners are rounded by default.
     */
    private var sides: Set<CornerSide> = setOf(CornerSide.TOP)

    /**
     * With a null canvas nothing is drawn. The top corners need topRightPath, and the bottom
     * corners need both bottom paths, so nothing is erased before the first non-zero updatePaths.
     */
    fun draw(canvas: Canvas?) {
        val tr = topRightPath

        if (sides.contains(CornerSide.TOP) && tr != null) {
            canvas?.drawPath(topLeftPath, clearPaint)
            canvas?.drawPath(tr, clearPaint)
        }
        if (sides.contains(CornerSide.BOTTOM)) {
            val bl = bottomLeftPath
            val br = bottomRightPath
            if (bl != null && br != null) {
                canvas?.drawPath(bl, clearPaint)
                canvas?.drawPath(br, clearPaint)
            }
        }
    }

    /**
     * addArc starts a new contour, so the moveTo/lineTo segment before it encloses no area. For
     * example, with h=500 and a radius of 60, the arc runs from (30,500) to (0,470), and the line
     * back to (0,500) closes the corner wedge outside the arc.
     */
    private fun createBottomLeftPath(): Path {
        return Path().apply {
            moveTo(0f, heightProvider().toFloat())
            lineTo(cornerRadius, heightProvider().toFloat())
            val arcRect = RectF(
                0f,
                heightProvider().toFloat() - cornerRadius,
                cornerRadius,
                heightProvider().toFloat()
            )
            // The arc's oval is cornerRadius on each side, so the visible rounding has a radius of
            // half cornerRadius.
            addArc(arcRect, 90f, 90f)
            lineTo(0f, heightProvider().toFloat())
        }
    }

    private fun createBottomRightPath(): Path {
        return Path().apply {
            moveTo(widthProvider().toFloat(), heightProvider().toFloat())
            lineTo(widthProvider().toFloat(), heightProvider().toFloat() - cornerRadius)
            val arcRect = RectF(
                widthProvider().toFloat() - cornerRadius,
                heightProvider().toFloat() - cornerRadius,
                widthProvider().toFloat(),
                heightProvider().toFloat()
            )

            // quarter arc of the bottom-right corner
            addArc(arcRect, 0f, 90f)
            lineTo(widthProvider().toFloat(), heightProvider().toFloat())
        }
    }

    private fun getLeftCornerPath(): Path {
        return Path().apply {
            moveTo(0f, 0f)
            lineTo(0f, cornerRadius)
            val rect = RectF(0f, 0f, cornerRadius, cornerRadius)
            // The 180° to 270° sweep runs from the oval's left-middle to its top-middle. The
            // closing line to (0,0) fills the wedge outside the arc.
            addArc(rect, 180f, 90f)
            lineTo(0f, 0f)
        }
    }

    private fun createTopRightPath(): Path {
        return Path().apply {
            moveTo(widthProvider().toFloat(), 0f)
            lineTo(widthProvider().toFloat() - cornerRadius, 0f)
            val arcRect = RectF(
                widthProvider().toFloat() - cornerRadius,
                0f,
                widthProvider().toFloat(),
                cornerRadius
            )

            // quarter arc of the top-right corner
            addArc(arcRect, 270f, 90f)
            lineTo(widthProvider().toFloat(), 0f)
        }
    }

    fun getSides(): Set<CornerSide> = sides

    /**
     * Replaces the set without invalidating the view, so the change shows on the next draw. An
     * empty set erases nothing.
     */
    fun setSides(sides: Set<CornerSide>) {
        this.sides = sides
    }

    /**
     * A zero width or height leaves the old paths untouched. Each path is rebuilt only when a
     * dimension it uses has changed. For example, going from 300x500 to 300x600 rebuilds only the
     * two bottom paths. The paths read the providers, not w and h, so the providers must already
     * report the new size.
     */
    fun updatePaths(w: Int, h: Int, oldW: Int, oldH: Int) {
        if (w != 0 && h != 0) {
            if (w != oldW) {
                topRightPath = createTopRightPath()
            }
            if (h != oldH) {
                bottomLeftPath = createBottomLeftPath()
            }
            if (w != oldW || h != oldH) {
                bottomRightPath = createBottomRightPath()
            }
        }
    }
}
