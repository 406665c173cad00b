package xsna

import androidx.recyclerview.widget.RecyclerView

/**
 * Tells the cart's item decoration that the list scrolled.
 */
class ItemDecorationListener(private val decoration: CartItemDecoration) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        decoration.onScrolled(recyclerView)
    }
}
