package com.vk.search.market.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.dto.common.Good
import com.vk.im.R
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.search.market.MarketPresenter
import com.vk.stat.scheme.CommonMarketStat.TypeRefSource
import xsna.BaseSearchAdapter
import xsna.MarketTrackers
import xsna.WidgetItem

/**
 * The goods search's rows: a title over the goods, which names them recommendations while the
 * query is empty, then the goods in a grid. A good shows its picture, or [viewModeDrawable] on
 * [requestEmptyDrawable] until it has one; a tap on it searches for its title
 * ([viewModeCallback]). A good bound while the screen is shown is reported to [lifecycleStateProvider]
 * under the source [typeRefSourceProvider] gives.
 */
class MarketSearchAdapter(
    private val context: Context,
    private val presenter: MarketPresenter?,
    private val requestEmptyDrawable: Drawable,
    private val viewModeDrawable: Drawable,
    private val viewModeCacheKeyProvider: () -> Unit,
    private val viewModeCallback: (Int, String) -> Unit,
    private val typeRefSourceProvider: () -> TypeRefSource,
    private val lifecycleStateProvider: MarketTrackers.GoodsViewTracker,
) : BaseSearchAdapter() {

    class GoodsItem(val good: Good) : WidgetItem {
        override fun getItemType(): Int = TYPE_GOOD
    }

    class TitleItem(val title: String) : WidgetItem {
        override fun getItemType(): Int = TYPE_TITLE
    }

    private var queryEmpty = true
    private var hasGoods = false

    /** Sets the rows; the title row is added here, over the goods, while there are any. */
    override fun setItems(newItems: List<WidgetItem>?) {
        val goods = newItems.orEmpty().filter { it !is TitleItem }
        super.setItems(if (hasGoods && goods.isNotEmpty()) listOf<WidgetItem>(TitleItem(title())) + goods else goods)
    }

    fun setHasGoods(hasGoods: Boolean) {
        if (this.hasGoods != hasGoods) {
            this.hasGoods = hasGoods
            setItems(list)
        }
    }

    fun setQueryEmpty(queryEmpty: Boolean) {
        if (this.queryEmpty != queryEmpty) {
            this.queryEmpty = queryEmpty
            if (list.firstOrNull() is TitleItem) setItems(list)
        }
    }

    private fun title(): String =
        context.getString(if (queryEmpty) R.string.market_search_recommended else R.string.market_search_goods)

    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? = when (viewType) {
        TYPE_GOOD -> GoodHolder(parent)
        TYPE_TITLE -> TitleHolder(parent)
        else -> null
    }

    private inner class GoodHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.market_search_good, parent, false)), Binder {
        private val image: VKImageView = itemView.findViewById(R.id.market_search_good_image)
        private val title: TextView = itemView.findViewById(R.id.market_search_good_title)
        private val price: TextView = itemView.findViewById(R.id.market_search_good_price)

        override fun bind(item: WidgetItem) {
            val good = (item as GoodsItem).good
            title.text = good.title.orEmpty()
            price.text = good.price?.text.orEmpty()
            image.background = requestEmptyDrawable.constantState?.newDrawable() ?: requestEmptyDrawable
            image.setPlaceholder(viewModeDrawable, ImageView.ScaleType.FIT_XY)
            good.thumb?.getImageByWidth(Screen.dp(160))?.let { image.load(it.url) }
            itemView.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) viewModeCallback(position, good.title.orEmpty())
            }
            lifecycleStateProvider.onGoodShown(good, typeRefSourceProvider())
        }
    }

    /** The title row; a tap on it drops the kept results and looks again. */
    private inner class TitleHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.market_search_title, parent, false)), Binder {
        override fun bind(item: WidgetItem) {
            (itemView as TextView).text = (item as TitleItem).title
            itemView.setOnClickListener { viewModeCacheKeyProvider() }
        }
    }

    companion object {
        const val TYPE_GOOD = 1

        /** Fills a whole row of the grid. */
        const val TYPE_TITLE = 3
    }
}
