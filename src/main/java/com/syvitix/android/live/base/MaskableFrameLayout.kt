package com.syvitix.android.live.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame that clips its children to a mask drawable: the mask is drawn first, then the children
 * are composed onto it with the chosen PorterDuff mode (by its ordinal in PorterDuff.Mode, e.g.
 * 5 = SRC_IN keeps the children only where the mask is opaque).
 */
class MaskableFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mask: Drawable? = null
    private val childPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    init {
        setWillNotDraw(false)
    }

    fun setPorterMode(mode: Int) {
        val modes = PorterDuff.Mode.values()
        childPaint.xfermode = PorterDuffXfermode(modes[mode.coerceIn(0, modes.size - 1)])
        invalidate()
    }

    fun setMask(drawable: Drawable?) {
        mask = drawable
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        val m = mask
        if (m == null || width == 0 || height == 0) {
            super.dispatchDraw(canvas)
            return
        }
        val w = width.toFloat()
        val h = height.toFloat()
        val base = canvas.saveLayer(0f, 0f, w, h, null)
        m.setBounds(0, 0, width, height)
        m.draw(canvas)
        val children = canvas.saveLayer(0f, 0f, w, h, childPaint)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(children)
        canvas.restoreToCount(base)
    }
}
