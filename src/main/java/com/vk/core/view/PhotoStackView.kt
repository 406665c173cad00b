package com.vk.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.core.util.Screen
import kotlin.math.max

/**
 * A row of small photos laid over each other: each child is a square of the photo size, the next
 * one shifted by the offset, with a border gap around it.
 */
open class PhotoStackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private var photoSize = Screen.dp(20)
    private var borderSize = Screen.dp(2)
    private var offset = Screen.dp(20)

    /** Whether the photos are cut to circles, else drawn as they are. */
    var roundedImages: Boolean = true
        private set

    /** The photo size, its border and the shift of each next photo, in dp. */
    fun setDimensions(sizeDp: Float, borderDp: Float, offsetDp: Float) {
        photoSize = Screen.dp(sizeDp)
        borderSize = Screen.dp(borderDp)
        offset = Screen.dp(offsetDp)
        requestLayout()
    }

    fun setRoundedImages(rounded: Boolean) {
        roundedImages = rounded
        for (i in 0 until childCount) {
            getChildAt(i).clipToOutline = rounded
        }
        invalidate()
    }

    /**
     * How many photos the stack shows. Raising it adds image views as needed; lowering it hides
     * the photos past it.
     */
    var count: Int
        get() = shown().size
        set(value) {
            val wanted = value.coerceAtLeast(0)
            while (childCount < wanted) {
                addView(VKImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    clipToOutline = roundedImages
                })
            }
            for (i in 0 until childCount) {
                getChildAt(i).visibility = if (i < wanted) View.VISIBLE else View.GONE
            }
            requestLayout()
        }

    /** Loads the picture at [url] into the photo at [index]; an index past the count does nothing. */
    fun setImageUrl(index: Int, url: String?) {
        (getChildAt(index) as? VKImageView)?.load(url)
    }

    private fun shown(): List<View> = (0 until childCount).map { getChildAt(it) }.filter { it.visibility != View.GONE }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val children = shown()
        val spec = MeasureSpec.makeMeasureSpec(photoSize, MeasureSpec.EXACTLY)
        children.forEach { it.measure(spec, spec) }
        val width = if (children.isEmpty()) 0 else photoSize + 2 * borderSize + (children.size - 1) * offset
        val height = if (children.isEmpty()) 0 else photoSize + 2 * borderSize
        setMeasuredDimension(
            resolveSize(max(width + paddingLeft + paddingRight, suggestedMinimumWidth), widthMeasureSpec),
            resolveSize(max(height + paddingTop + paddingBottom, suggestedMinimumHeight), heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = paddingLeft + borderSize
        val y = paddingTop + borderSize
        for (child in shown()) {
            child.layout(x, y, x + photoSize, y + photoSize)
            x += offset
        }
    }
}
