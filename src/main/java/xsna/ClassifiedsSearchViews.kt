/*
 * Builds the classifieds search's extra views: a centred empty-state column with a
 * write-to-support button, a bottom sheet that shows the search area's title and address, grid
 * spacing, and a drawable wrapper. The grid decoration reads its adapter's list on every layout
 * pass. It counts only ClassifiedItem entries before a position, so header rows take no column
 * slot.
 */
package xsna

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.util.Screen
import com.vk.ecomm.classified.impl.geo.ClassifiedsGeoData
import com.vk.im.R

/** What the classifieds search shows when it finds nothing, with a button that writes to support. */
class ClassifiedsEmptyView(context: Context) : LinearLayout(context) {
    private val button = TextView(context).apply {
        id = R.id.classifieds_write_to_support
        setText(R.string.classifieds_write_to_support)
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(TextView(context).apply { setText(R.string.classifieds_search_empty) })
        addView(button)
    }

    /**
     * Each call replaces the button's previous click listener, and the callback is not passed the
     * view.
     */
    fun setWriteToSupportListener(listener: () -> Unit) {
        button.setOnClickListener { listener() }
    }
}

/** The look of a bottom sheet: its background colour attribute. */
class BottomSheetStyle(val backgroundAttr: Int = android.R.attr.colorBackground)

/** The sheet that shows where the classifieds search looks. */
object ClassifiedsGeoBottomSheet {
    class Builder(context: Context, data: ClassifiedsGeoData) : ModalBottomSheet.Builder(context) {
        init {
            setTitle(data.title)
            // Empty parts are dropped before joining, so an empty address leaves only the
            // subtitle, and both empty give an empty message.
            setMessage(listOf(data.address, data.subtitle).filter { it.isNotEmpty() }.joinToString("\n"))
        }

        fun setStyle(style: BottomSheetStyle) = apply { setBackgroundAttr(style.backgroundAttr) }
    }
}

/** Space between the cells of the classifieds grid; the header rows (the adapter's type 1) span the row and get none. */
class ClassifiedsGridDecoration private constructor(private var columns: Int, private val spacing: Int, private val adapter: BaseSearchAdapter) :
    RecyclerView.ItemDecoration() {

    class Builder {
        private var columns = 1
        private var spacing = 0
        private var adapter: BaseSearchAdapter? = null

        fun columns(columns: Int) = apply { this.columns = columns }
        fun spacing(spacing: Int) = apply { this.spacing = spacing }
        fun adapter(adapter: BaseSearchAdapter) = apply { this.adapter = adapter }
        /**
         * Throws IllegalArgumentException when adapter() was never called.
         */
        fun build() = ClassifiedsGridDecoration(columns, spacing, requireNotNull(adapter))
    }

    /**
     * The new count applies from the next getItemOffsets pass; it must stay positive, since it is
     * the divisor below.
     */
    fun updateColumns(columns: Int) {
        this.columns = columns
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Rows without a position and rows that are not ClassifiedItem keep the rect they were
        // given.
        if (position == RecyclerView.NO_POSITION || adapter.list.getOrNull(position) !is ClassifiedItem) return
        // The column is the number of cells before this one, modulo columns; this costs a scan of
        // the list for each cell.
        val column = adapter.list.subList(0, position).count { it is ClassifiedItem } % columns
        // The spacing is split so each cell loses the same width: with 3 columns and spacing 12,
        // columns 0, 1 and 2 get left/right of 0/8, 4/4 and 8/0.
        outRect.left = spacing * column / columns
        outRect.right = spacing - spacing * (column + 1) / columns
        outRect.bottom = spacing
    }
}

object DrawableAlignment {
    enum class Mode { OVERLAY }
}

/** Draws [drawable] over the whole bounds ([DrawableAlignment.Mode.OVERLAY]). */
class AlignedDrawable(private val drawable: Drawable?, private val mode: DrawableAlignment.Mode) : Drawable() {
    override fun onBoundsChange(bounds: Rect) {
        // Only OVERLAY passes the full bounds on to the wrapped drawable.
        if (mode == DrawableAlignment.Mode.OVERLAY) drawable?.bounds = bounds
    }

    override fun draw(canvas: Canvas) {
        drawable?.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        drawable?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable?.colorFilter = colorFilter
    }

    /**
     * Reports TRANSLUCENT whatever the wrapped drawable is.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
