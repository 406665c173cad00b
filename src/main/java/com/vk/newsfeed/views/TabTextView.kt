/*
 * Adds a square overlay drawable on top of the text at the end edge. Its side is
 * overlayDrawableEndSize pixels, read from the first TabTextView styleable attribute, and it
 * defaults to 0. Both properties redraw only when the new value differs from the old one. With a
 * size of 0 the bounds are empty, so nothing shows.
 */
package com.vk.newsfeed.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.core.view.ViewCompat

import com.syvitix.android.R

class TabTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTextView(context, attrs, defStyleAttr) {
    var overlayDrawableEnd: Drawable? = null
        set(value) {
            // Comparing first skips invalidations when the same value is assigned again.
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var overlayDrawableEndSize: Int = 0
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.TabTextView)
        if (array != null) {
            // Index 0 is the first attribute in the TabTextView styleable, and the current value
            // of 0 is kept when that attribute is absent.
            overlayDrawableEndSize = array.getDimensionPixelSize(0, overlayDrawableEndSize)
            array.recycle()
        }
    }

    // Draws the overlay at the end edge, vertically centered
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val drawable = overlayDrawableEnd
        if (drawable != null) {
            val left: Int
            val right: Int
            // The end edge is the right side in LTR and the left side in RTL.
            if (ViewCompat.getLayoutDirection(this) != ViewCompat.LAYOUT_DIRECTION_RTL) {
                left = measuredWidth - overlayDrawableEndSize
                right = measuredWidth
            } else {
                left = 0
                right = overlayDrawableEndSize
            }
            // Example: width 200, height 48, size 24 in LTR gives left 176, top 12, right 200,
            // bottom 36. With an odd size of 25, integer halving gives 12, so the bounds are 25
            // wide but 24 tall.
            drawable.setBounds(
                left,
                measuredHeight / 2 - overlayDrawableEndSize / 2,
                right,
                measuredHeight / 2 + overlayDrawableEndSize / 2
            )
            drawable.draw(canvas)
        }
    }
}
