package com.vk.core.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView

/** A text view that draws an overlay drawable over its whole area, above its text. */
class OverlayTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var overlay: Drawable? = null
        private set

    /** A resource id of 0 removes the overlay. */
    fun setOverlay(@DrawableRes resId: Int) {
        overlay?.callback = null
        overlay = if (resId == 0) null else AppCompatResources.getDrawable(context, resId)
        overlay?.callback = this
        invalidate()
    }

    /** The icon drawn before the text. */
    fun setSrc(drawable: Drawable?) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
    }

    override fun verifyDrawable(who: Drawable): Boolean = who === overlay || super.verifyDrawable(who)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        overlay?.let {
            it.setBounds(scrollX, scrollY, scrollX + width, scrollY + height)
            it.draw(canvas)
        }
    }
}
