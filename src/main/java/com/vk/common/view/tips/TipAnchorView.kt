/*
 * Places a single tip view horizontally centred on an anchor rectangle and clamps it to the
 * container's width. `setAnchor` must be called before the first measure, because measuring reads
 * the rect and the background. Measuring works out the tip width and the container height, then
 * passes the horizontal shift to the section background as an offset. Layout applies the same
 * shift and pins the tip to the bottom edge.
 */
package com.vk.common.view.tips

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.vk.common.view.SectionBackground

class TipAnchorView : FrameLayout {

    private lateinit var rect: RectF
    private var anchorAtTop: Boolean = false
    private lateinit var sectionBackground: SectionBackground
    /**
     * Fraction of the available width that the tip may use.
     */
    private var widthRatio: Float = 0.toFloat()
    /**
     * Upper bound on the tip width in pixels; the default is large enough that only `widthRatio`
     * limits the width until `setAnchor` sets a real value.
     */
    private var maxWidth = 1000000

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var paddingLeft = 0
        val tipView = getChildAt(0)
        if (tipView != null) {

            // shift the tip so it stays within the horizontal bounds
            if (rect.centerX().toInt() + tipView.measuredWidth / 2 > r) {
                paddingLeft = r - rect.centerX().toInt() - tipView.measuredWidth / 2
            } else if (rect.centerX().toInt() - tipView.measuredWidth / 2 < l) {
                paddingLeft = l - rect.centerX().toInt() + tipView.measuredWidth / 2
            }

            // Continuing that example, left becomes 1000 - 200 - 120 = 680 and the right edge
            // lands on 1080.
            val left = rect.centerX().toInt() - tipView.measuredWidth / 2 + paddingLeft

            // The tip is placed at the bottom of this view, so any extra height added while
            // measuring sits above it.
            tipView.layout(left, measuredHeight - tipView.measuredHeight, left + tipView.measuredWidth, measuredHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val tipView = getChildAt(0)
        // The tip width is capped by both the ratio and maxWidth. For example, a width of 1080
        // with a ratio of 0.8 gives 864; if maxWidth is 600, the tip is measured with AT_MOST 600.
        tipView.measure(MeasureSpec.makeMeasureSpec(Math.min((MeasureSpec.getSize(widthMeasureSpec) * widthRatio).toInt(), maxWidth), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST))
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), tipView.measuredHeight)
        // For a top anchor, the height is the larger of the tip height and rect.top. Otherwise
        // rect.bottom is added to the tip height.
        if (anchorAtTop) {
            setMeasuredDimension(measuredWidth, Math.max(measuredHeight, rect.top.toInt()))
        } else {
            setMeasuredDimension(measuredWidth, measuredHeight + rect.bottom.toInt())
        }

        var paddingLeft = 0
        val child = getChildAt(0)
        if (child != null) {
            // Repeats the layout clamping against 0 and measuredWidth, so the background offset
            // matches where onLayout will put the tip when l is 0.
            if (rect.centerX().toInt() + child.measuredWidth / 2 > measuredWidth) {
                paddingLeft = measuredWidth - rect.centerX().toInt() - child.measuredWidth / 2
            } else if (rect.centerX().toInt() - child.measuredWidth / 2 < 0) {
                paddingLeft = -rect.centerX().toInt() + child.measuredWidth / 2
            }
            // Negating the shift moves the background's offset the opposite way to the tip. In the
            // example above, the offset becomes 120.
            sectionBackground.setOffset(-paddingLeft)
        }
    }

    /**
     * Must be called before the view is measured; later calls take effect on the next measure
     * pass.
     */
    fun setAnchor(rect: RectF, isTop: Boolean, sectionBackground: SectionBackground, widthRatio: Float, maxWidth: Int) {
        this.rect = rect
        this.anchorAtTop = isTop
        this.sectionBackground = sectionBackground
        this.widthRatio = widthRatio
        this.maxWidth = maxWidth
    }

}
