package decorations

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

object RecyclerDecorations {
    /**
     * Rounded feed: the rows are inset by [sidePadding] on both sides (and scroll under the
     * inset); otherwise they span the list.
     */
    @JvmStatic
    @JvmOverloads
    fun RecyclerView.applyDecorations(context: Context, rounded: Boolean = false, sidePadding: Int = 0) {
        val inset = if (rounded) sidePadding else 0
        setPaddingRelative(inset, paddingTop, inset, paddingBottom)
        clipToPadding = !rounded
    }
}
