package cart

import android.content.Context
import android.view.MenuItem

/** The count of goods in the cart, on the cart's menu item. */
class CartMenuBadge(context: Context, private val item: MenuItem) {
    private val title: CharSequence? = item.title

    fun setCount(count: Int) {
        item.title = if (count > 0) "$title ($count)" else title
    }
}
