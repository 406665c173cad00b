/*
 * Sizes a picture view to the largest box that the parent's limits allow at the loaded image's
 * width-to-height ratio. load stores the ratio and asks for a new layout, and onMeasure fits the
 * box to it.
 */
package xsna

import android.content.Context
import android.view.View
import com.vk.dto.common.Image
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import kotlin.math.min
import kotlin.math.roundToInt

/** An attachment's picture, as large as its row allows it at the picture's own proportions. */
class ThumbImageView(context: Context) : VKImageView(context) {
    private var ratio = 1f

    init {
        scaleType = ScaleType.CENTER_CROP
        setBackgroundColor(0x14000000)
    }

    fun load(image: Image?) {
        val size = image?.getSize(Int.MAX_VALUE)
        // A missing image or a zero side falls back to a square, and a 1200x800 image gives 1.5.
        ratio = if (size != null && size.width > 0 && size.height > 0) size.width.toFloat() / size.height else 1f
        requestLayout()
        load(size?.url)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = limit(widthMeasureSpec)
        val maxHeight = limit(heightMeasureSpec)
        // Both limits cap the width: at most 300x100 with ratio 1.5, min(300, 150) gives 150 wide
        // and 100 high.
        val width = min(maxWidth.toFloat(), maxHeight * ratio)
        setMeasuredDimension(width.roundToInt(), (width / ratio).roundToInt())
    }

    /**
     * An unbounded side leaves the other one to decide.
     */
    private fun limit(spec: Int): Int =
        if (View.MeasureSpec.getMode(spec) == View.MeasureSpec.UNSPECIFIED) Int.MAX_VALUE / 2 else View.MeasureSpec.getSize(spec)
}
