package xsna

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * The picker's pages, one a tab: a page is made when the pager first needs it and is kept in
 * [holders] while it is shown.
 */
class GoodsPickerPagerAdapter(
    private val context: Context,
    private val tabs: List<PickerTab>,
    private val holders: MutableList<PickerPageHolder<*, *, *>>
) : PagerAdapter() {
    override fun getCount(): Int = tabs.size

    override fun getPageTitle(position: Int): CharSequence = context.getString(tabs[position].titleRes)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val holder = tabs[position].factory(context)
        holders.add(holder)
        container.addView(holder.view)
        holder.bind()
        return holder
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        val holder = item as PickerPageHolder<*, *, *>
        container.removeView(holder.view)
        holder.unbind()
        holders.remove(holder)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = (item as PickerPageHolder<*, *, *>).view === view
}
