package headers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import photogrid.PhotoGridPaginatedView

/**
 * A photo grid with a header of its own above the list: the header is made by [createView] the
 * first time the list shows, and stands in for the empty state (an empty list still shows it).
 */
abstract class HeaderView(context: Context) : PhotoGridPaginatedView(context) {
    private var header: View? = null

    abstract fun createView(context: Context, attrs: AttributeSet?): View

    private fun ensureHeader(): View {
        header?.let { return it }
        val list = contentView
        removeView(list)
        val wrapper = LinearLayout(context)
        wrapper.orientation = LinearLayout.VERTICAL
        val created = createView(context, null)
        header = created
        wrapper.addView(created, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        wrapper.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        addView(wrapper, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        contentView = wrapper
        return created
    }

    override fun showEmpty() {
        ensureHeader().visibility = View.VISIBLE
        super.showContent()
    }

    override fun showContent() {
        ensureHeader()
        super.showContent()
    }
}
