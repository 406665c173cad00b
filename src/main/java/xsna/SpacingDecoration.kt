package xsna

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves above each item the space its provider gives. */
class SpacingDecoration(@Suppress("UNUSED_PARAMETER") context: Context) : RecyclerView.ItemDecoration() {
    private var provider: SpacingProvider? = null

    fun setProvider(provider: SpacingProvider): SpacingDecoration {
        this.provider = provider
        return this
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.top = provider?.getSpacing(position) ?: 0
    }
}
