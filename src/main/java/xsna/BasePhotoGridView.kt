package xsna

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.vk.core.util.Screen

/**
 * A grid of photo views, [minItemsInRow] wide, with a small gap between square tiles. In compact
 * mode it shows one row, else up to two; it keeps one child per shown item, made by createView
 * and bound by bindView, and hands a dropped child to clearView.
 */
abstract class BasePhotoGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ViewGroup(context, attrs, defStyleAttr) {

    val minItemsInRow: Int = 3

    var useCompactMode: Boolean = true

    private val spacing = Screen.dp(2)

    abstract fun getItemCount(): Int

    abstract fun createView(): View

    abstract fun bindView(position: Int, view: View)

    abstract fun clearView(view: View)

    abstract fun recycle()

    abstract fun reset()

    abstract fun clearPlaceholderColors()

    abstract fun setClickListener(listener: ((Int) -> Unit)?)

    private fun maxRows() = if (useCompactMode) 1 else 2

    /** Makes or drops children to match the shown items, binds each, and lays the grid out anew. */
    fun notifyChanged() {
        val shown = minOf(getItemCount(), minItemsInRow * maxRows())
        while (childCount > shown) {
            val last = getChildAt(childCount - 1)
            clearView(last)
            removeViewAt(childCount - 1)
        }
        while (childCount < shown) {
            addView(createView())
        }
        for (i in 0 until shown) {
            bindView(i, getChildAt(i))
        }
        requestLayout()
    }

    /**
     * Rebuilds the grid for [width]; false when the view has no width yet (nothing laid out to
     * change), and the caller binds the items itself.
     */
    fun relayout(width: Int): Boolean {
        if (width <= 0) return false
        notifyChanged()
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        layout(left, top, left + width, top + measuredHeight)
        return true
    }

    private fun tileSize(width: Int): Int =
        maxOf(0, (width - paddingLeft - paddingRight - spacing * (minItemsInRow - 1)) / minItemsInRow)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val tile = tileSize(width)
        val tileSpec = MeasureSpec.makeMeasureSpec(tile, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) {
            getChildAt(i).measure(tileSpec, tileSpec)
        }
        val rows = (childCount + minItemsInRow - 1) / minItemsInRow
        val height = if (rows == 0) 0 else rows * tile + (rows - 1) * spacing
        setMeasuredDimension(width, height + paddingTop + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val tile = tileSize(r - l)
        for (i in 0 until childCount) {
            val left = paddingLeft + (i % minItemsInRow) * (tile + spacing)
            val top = paddingTop + (i / minItemsInRow) * (tile + spacing)
            getChildAt(i).layout(left, top, left + tile, top + tile)
        }
    }
}
