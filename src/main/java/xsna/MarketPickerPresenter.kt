/*
 * Builds the picker's content view around a ViewPager that has exactly one page, a list of goods.
 * View states reach it through bind, which keeps the latest one and renders it into the page if
 * that page exists. The page adapter renders the kept state when it creates the page. Insets are
 * handled the same way: they are stored and applied now and on creation. start sends the first
 * Load once, and only after the fragment is added.
 */
package xsna

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.vk.dto.common.Good

/**
 * The goods picker's view: a pager whose page lists the user's goods; a tap on a good hands it
 * to [onGoodPicked]. Each view state is kept, so a page made later shows the latest one.
 */
class MarketPickerPresenter(
    private val feature: MarketPickerFeature,
    context: Context,
    private val fragment: Fragment,
    private val onGoodPicked: (Good) -> Unit
) {
    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.market_picker_fragment, null, false)
    private val goodsAdapter = GoodsAdapter()
    /**
     * This is the single page view while the pager holds it. It is null before instantiateItem
     * runs and after destroyItem removes it.
     */
    private var page: View? = null
    /**
     * The latest view state is replayed into a page created after it arrived.
     */
    private var state: MarketPickerViewState? = null
    /**
     * Insets are kept here so that a page created after setOffsets still gets the same padding.
     */
    private var offsetLeft = 0
    private var offsetRight = 0
    private var started = false

    init {
        contentView.findViewById<ViewPager>(R.id.view_pager).adapter = PagesAdapter()
    }

    fun getContentView(): View = contentView

    /**
     * Sets the horizontal insets of the goods list.
     */
    fun setOffsets(left: Int, right: Int) {
        offsetLeft = left
        offsetRight = right
        // With no page yet, nothing is padded here, and instantiateItem applies the stored values
        // instead.
        page?.findViewById<RecyclerView>(R.id.market_picker_list)?.setPadding(left, 0, right, 0)
    }

    fun bind(viewState: MarketPickerViewState, view: View) {
        // The state is stored before the page check, so a state that arrives before the page
        // exists is not lost.
        state = viewState
        page?.let { render(it, viewState) }
    }

    /**
     * Starts the first load; the screen calls it after each view state, and later calls change
     * nothing.
     */
    fun start() {
        // If the fragment is not added, started stays false, so a later call can still start the
        // load.
        if (!started && fragment.isAdded) {
            started = true
            feature.accept(MarketPickerAction.Load)
        }
    }

    private fun render(page: View, viewState: MarketPickerViewState) {
        // The spinner shows only when there is nothing to list. For example, a reload while 5
        // goods are shown keeps the list and shows no spinner.
        page.findViewById<ProgressBar>(R.id.progress).visibility =
            if (viewState.isLoading && viewState.goods.isEmpty()) View.VISIBLE else View.GONE
        val message = page.findViewById<TextView>(R.id.market_picker_message)
        // An error wins over the empty case. A failed first load shows the error text, a finished
        // load with no goods shows the empty text, and a running first load shows no text.
        when {
            viewState.isError && viewState.goods.isEmpty() -> message.setText(R.string.market_picker_error)
            !viewState.isLoading && viewState.goods.isEmpty() -> message.setText(R.string.market_picker_empty)
            else -> message.text = null
        }
        // Clearing the text in the else branch hides the message view.
        message.visibility = if (message.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        goodsAdapter.setItems(viewState.goods)
    }

    private inner class PagesAdapter : PagerAdapter() {
        override fun getCount(): Int = 1

        /**
         * instantiateItem returns the page view itself as the key, so identity is enough.
         */
        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(container.context).inflate(R.layout.market_picker_page, container, false)
            view.findViewById<RecyclerView>(R.id.market_picker_list).apply {
                layoutManager = LinearLayoutManager(container.context)
                adapter = goodsAdapter
                setPadding(offsetLeft, 0, offsetRight, 0)
            }
            container.addView(view)
            page = view
            // A page created after states have arrived shows the latest one at once.
            state?.let { render(view, it) }
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
            // page is cleared only when it is this view, so a page created in the meantime stays.
            if (page === item) page = null
        }

        override fun getPageTitle(position: Int): CharSequence = contentView.context.getString(R.string.market_picker_title)
    }

    private inner class GoodsAdapter : RecyclerView.Adapter<GoodHolder>() {
        private var items: List<Good> = emptyList()

        fun setItems(goods: List<Good>) {
            items = goods
            // Each state replaces the whole list and redraws every row.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodHolder =
            GoodHolder(LayoutInflater.from(parent.context).inflate(R.layout.market_picker_item, parent, false))

        override fun onBindViewHolder(holder: GoodHolder, position: Int) {
            val good = items[position]
            holder.title.text = good.title
            holder.price.text = good.price?.text
            // The listener captures the good bound at this position, so a tap reports the row's
            // own good.
            holder.itemView.setOnClickListener { onGoodPicked(good) }
        }
    }

    private class GoodHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.market_picker_item_title)
        val price: TextView = view.findViewById(R.id.market_picker_item_price)
    }
}
