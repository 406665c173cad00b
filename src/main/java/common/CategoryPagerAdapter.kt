package common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.fragments.BaseFragment
import com.vk.core.fragments.BaseFragmentsPagerAdapter
import com.vk.core.fragments.FragmentImpl
import com.vk.core.fragments.FragmentManager
import com.vk.core.util.Screen
import com.vk.dto.discover.DiscoverCategory
import com.vk.im.R
import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.view.VKImageView

/**
 * The pages of a host of categories, one fragment a category, titled by it; when another page
 * becomes the shown one, [onCategorySelected] is told its category's id.
 */
class CategoryPagerAdapter(fm: FragmentManager, private val onCategorySelected: (String?) -> Unit) : BaseFragmentsPagerAdapter(fm) {
    private val items = ArrayList<Pair<DiscoverCategory, FragmentImpl>>()
    private var selected = -1

    fun items(): List<Pair<DiscoverCategory, FragmentImpl>> = items

    fun itemCount(): Int = items.size

    fun fragmentAt(index: Int): FragmentImpl = items[index].second

    fun setItems(newItems: List<Pair<DiscoverCategory, FragmentImpl>>) {
        items.clear()
        items.addAll(newItems)
        selected = -1
        notifyDataSetChanged()
    }

    override fun createFragment(i: Int): BaseFragment = items[i].second

    override fun getCount(): Int = items.size

    override fun getPageTitle(position: Int): CharSequence = items[position].first.title

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        if (position != selected && position in items.indices) {
            selected = position
            onCategorySelected(items[position].first.id)
        }
    }

    /** The tab of [position]: its title and its category's icon, in [tab] when the tab has a view already. */
    fun createTabView(context: Context, tab: View?, position: Int): View {
        val view = tab ?: LayoutInflater.from(context).inflate(R.layout.themed_feed_tab, null)
        view.findViewById<TextView>(R.id.title).text = getPageTitle(position)
        val url = items[position].first.image?.getImageByWidth(Screen.dp(ImageScreenSize.SIZE_28DP.dp))?.url
        view.findViewById<VKImageView>(R.id.icon).apply {
            visibility = if (url == null) View.GONE else View.VISIBLE
            load(url, ImageScreenSize.SIZE_28DP)
        }
        return view
    }
}
