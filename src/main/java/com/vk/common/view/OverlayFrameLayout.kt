/*
 * Frame layout that draws an extra drawable over its children. Every constructor reads the
 * drawable and two flags from the OverlayView styleable. dispatchDraw first draws the children,
 * then sizes the overlay by one of three rules and draws it on top. Registering the view as the
 * drawable's callback, together with verifyDrawable, lets the overlay invalidate and animate this
 * view. drawableStateChanged and drawableHotspotChanged forward the pressed state and the touch
 * position to the overlay.
 */
package com.vk.common.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import com.vk.core.util.ColorUtils
import com.syvitix.android.R

class OverlayFrameLayout : FrameLayout {
    private var overlay: Drawable? = null
    private var fillBounds: Boolean = false
    private var useBackgroundPadding: Boolean = false
    private var overlayLeft: Int = 0
    private var overlayTop: Int = 0
    private var overlayRight: Int = 0
    private var overlayBottom: Int = 0

    constructor(context: Context) : super(context) {
        loadAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        loadAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        loadAttributes(attrs, defStyleAttr)
    }

    private fun loadAttributes(attrs: AttributeSet?, defStyle: Int) {
        var array: TypedArray? = null
        try {
            // Attributes are read by styleable index; flags that are not set keep their current
            // value, which is false.
            array = context.obtainStyledAttributes(attrs, R.styleable.OverlayView, defStyle, 0)
            if (array != null) {
                setOverlay(ColorUtils.getDrawable(context, array.getResourceId(1, 0)))
            }
            fillBounds = array?.getBoolean(3, fillBounds) ?: fillBounds
            useBackgroundPadding = array?.getBoolean(2, useBackgroundPadding) ?: useBackgroundPadding
        } finally {
            // The typed array is recycled even if reading throws.
            array?.recycle()
        }
        // Clears the will-not-draw flag so this view's own drawing is not skipped.
        setWillNotDraw(false)
    }

    private fun setOverlay(overlay: Drawable?) {
        // Detaches the old drawable's callback so it stops invalidating this view, then attaches
        // the new one and redraws.
        if (this.overlay != null) {
            this.overlay!!.callback = null
        }
        this.overlay = overlay
        if (this.overlay != null) {
            this.overlay!!.callback = this
        }
        invalidate()
    }

    override fun drawableHotspotChanged(x: Float, y: Float) {
        super.drawableHotspotChanged(x, y)
        if (Build.VERSION.SDK_INT >= 21 && getOverlay() != null) {
            if (overlay != null) {
                overlay!!.setHotspot(x, y)
            }
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        val d = overlay
        if (d != null && canvas != null) {
            // fillBounds takes priority and insets by the view's own padding. For example, a
            // canvas 200 px wide with 8 px left and right padding gives bounds from 8 to 192.
            if (fillBounds) {
                d.setBounds(paddingLeft, paddingTop, canvas.width - paddingRight, canvas.height - paddingBottom)
            } else if (useBackgroundPadding) {
                val background = background
                val padding = Rect()
                // A null background, or one that reports no padding, leaves zero insets, so the
                // overlay covers the canvas.
                if (background != null && !background.getPadding(padding)) {
                    padding.set(0, 0, 0, 0)
                }
                d.setBounds(padding.left, padding.top, canvas.width - padding.right, canvas.height - padding.bottom)
            } else {
                d.setBounds(overlayLeft, overlayTop, canvas.width - overlayRight, canvas.height - overlayBottom)
            }
            d.draw(canvas)
        }
    }

    override fun verifyDrawable(who: Drawable?): Boolean {
        // Accepting the overlay here lets its invalidate and scheduling calls through the callback
        // reach this view.
        return super.verifyDrawable(who) || who == overlay
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        if (overlay != null) {
            val d = overlay
            // Only stateful drawables, such as selectors, receive the current drawable state;
            // postInvalidate then redraws with it.
            if (d!!.isStateful) {
                d.setState(drawableState)
                postInvalidate()
            }
        }
    }
}
