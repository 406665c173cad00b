/*
 * Reads colors, stroke width and pointer X from styled attributes once, at construction. onMeasure
 * then rebuilds the line segments and the fill path from the measured size, and onDraw paints
 * both.
 */
package com.vk.newsfeed.items.posting.item

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.vk.core.util.Screen
import com.syvitix.android.R

/**
 * View with shape "triangle": a bottom border line with a triangular pointer whose X coordinate
 * is taken from the view's attributes.
 */
class TrianglePointerView : View {

    private var pointerPosition: Float = 0f
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint   = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Four segments of (x0, y0, x1, y1), the layout drawLines expects: left border, left pointer
     * edge, right pointer edge, right border.
     */
    private val points      = FloatArray(16)
    private var path        = Path()

    constructor(context: Context) : super(context) {
        strokePaint.style = Paint.Style.STROKE
        fillPaint.style = Paint.Style.FILL
        applyAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        strokePaint.style = Paint.Style.STROKE
        fillPaint.style = Paint.Style.FILL
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        strokePaint.style = Paint.Style.STROKE
        fillPaint.style = Paint.Style.FILL
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TrianglePointerView)
        val defaultWidth = defaultStrokeWidth

        var fillColor:   Int   = 0
        var strokeColor: Int   = 0
        var strokeWidth: Float = 0f

        try {
            // Indices are positions within R.styleable.TrianglePointerView; a missing attribute
            // falls back to the given default, and pointerPosition keeps its current value.
            fillColor = typedArray.getColor(0, -526345)
            strokeColor = typedArray.getColor(1, -2368549)
            strokeWidth = typedArray.getDimension(2, defaultWidth)
            pointerPosition  = typedArray.getDimension(3, pointerPosition)
        } finally {
            // Runs in finally, so the TypedArray is recycled even if a read throws.
            typedArray.recycle()
        }

        strokePaint.color = strokeColor
        strokePaint.strokeWidth = strokeWidth
        fillPaint.color = fillColor
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height = measuredHeight.toFloat()
        val strokeWidth = strokePaint.strokeWidth
        // Strokes are centered on their path, so a half-stroke inset keeps the line inside the
        // view.
        val indent = strokeWidth / 2

        // border of View
        points[0] = 0f
        points[1] = height - indent
        // The pointer's half-width is height minus stroke width, so its sides slope at 45 degrees.
        // For height 20, stroke 2 and pointer 100, the base runs from 82 to 118 at y 19, with the
        // apex at (100, 1).
        points[2] = pointerPosition - height + strokeWidth
        points[3] = height - indent

        // left side of pointer
        points[4] = pointerPosition - height + strokeWidth
        points[5] = height - indent
        points[6] = pointerPosition
        points[7] = indent

        // right side of pointer
        points[8] = pointerPosition
        points[9] = indent
        points[10] = pointerPosition + height - strokeWidth
        points[11] = height - indent

        // border of view
        points[12] = pointerPosition + height - strokeWidth
        points[13] = height - indent
        points[14] = measuredWidth.toFloat()
        points[15] = height - indent

        path.apply {
            rewind()
            // With the same numbers, the filled triangle has its base from 83 to 117 at y 20 and
            // its apex at (100, 2).
            moveTo(points[4] + indent, height)
            lineTo(points[6], strokeWidth)
            lineTo(points[10] - indent, height)
            lineTo(points[4] + indent, height)
            close()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return;
        canvas.drawLines(points, strokePaint)
        // Drawn after the lines, so the fill covers the stroke wherever they overlap.
        canvas.drawPath(path, fillPaint)
    }

    private companion object {
        /**
         * One dp in pixels, used when no stroke width attribute is set.
         */
        private val defaultStrokeWidth = Screen.dp(1).toFloat()
    }
}
