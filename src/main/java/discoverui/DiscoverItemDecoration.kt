package discoverui

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The grid's gaps: 4 dp between cells (2 dp each side of a half-row cell), [sidePadding] on the
 * screen's sides (a tablet's), [topPadding] above the first row.
 */
class DiscoverItemDecoration(
    private val adapter: DiscoverAdapter,
    resources: Resources,
    private val sidePadding: Int,
    private val topPadding: Int,
    private val isTablet: Boolean
) : RecyclerView.ItemDecoration() {
    private val gap = (4 * resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val item = adapter.getItemAt(position) ?: return
        val half = item.layoutParams.spanWidth == 1
        val first = half && item.layoutParams.indexInRow % 2 == 0
        outRect.left = sidePadding + if (half && !first) gap / 2 else 0
        outRect.right = sidePadding + if (first) gap / 2 else 0
        outRect.top = if (position == 0) topPadding else 0
        outRect.bottom = if (isTablet) gap * 2 else gap
    }
}
