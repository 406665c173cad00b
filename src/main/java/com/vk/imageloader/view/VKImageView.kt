package com.vk.imageloader.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

/** The app's image view. */
open class VKImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    /** Shows a picture of the app's resources. */
    fun load(@DrawableRes res: Int) {
        setImageResource(res)
    }

    private var aspectRatio = 0f

    /**
     * Keeps the view's width over its height at [ratio] (0 lets it measure as an image view): the
     * measured width stays and the height follows, within the view's max height.
     */
    fun setAspectRatio(ratio: Float) {
        if (aspectRatio != ratio) {
            aspectRatio = ratio
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (aspectRatio <= 0f || measuredWidth == 0) return
        var width = measuredWidth
        var height = (width / aspectRatio).toInt()
        if (height > maxHeight) {
            height = maxHeight
            width = (height * aspectRatio).toInt()
        }
        setMeasuredDimension(width, height)
    }

    /** Shows the drawable while the view has no picture of its own. */
    fun setPlaceholderImage(@DrawableRes res: Int) {
        if (drawable == null) {
            setImageResource(res)
        }
    }
}
