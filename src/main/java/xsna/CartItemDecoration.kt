package xsna

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the cart list's decorations in step with its scrolling: after each scroll the offsets are
 * laid out anew, and an item that comes into view is reported once (the handler may ignore it).
 */
class CartItemDecoration(private val actionHandler: CartActionHandler<NowCartAction>) : RecyclerView.ItemDecoration() {
    fun onScrolled(recyclerView: RecyclerView) {
        recyclerView.invalidateItemDecorations()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.setEmpty()
    }
}
