package xsna

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

/**
 * The gaps between the rows of an album list: [topOffset] above the first row, and between rows a gap
 * that grows from the collapsed to the expanded one with the progress.
 */
class AlbumsSpacingDecoration : RecyclerView.ItemDecoration() {
    private var progress = 0f
    private var topOffset = 0

    fun expand() = setProgress(1f)

    fun collapse() = setProgress(0f)

    fun setProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 1f)
    }

    fun setTopOffset(offset: Int) {
        topOffset = offset
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val gap = Screen.dp(COLLAPSED_DP + (EXPANDED_DP - COLLAPSED_DP) * progress)
        outRect.set(0, if (position == 0) topOffset + gap else gap, 0, 0)
    }

    private companion object {
        const val COLLAPSED_DP = 4f
        const val EXPANDED_DP = 12f
    }
}
