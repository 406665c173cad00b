/*
 * Builds the goods picker's pages. Each page is a GoodsPageHolder that fetches goods through a
 * request lambda taking (query, offset, count) and lists them. Only the market page sends the
 * query; the other two pages ignore it. bind() loads with no query, search() reloads with one, and
 * unbind() cancels the load in flight. One message view shows the empty or error text.
 */
package xsna

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.dto.common.Good
import com.vk.im.R
import com.vk.log.L
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * The goods picker's pages: all the market's goods (market.search), the viewer's own
 * (market.get) and the goods the viewer saved (fave.getProducts).
 */
object GoodsPickerHolderFactory {
    /**
     * A null query is sent as an empty q.
     */
    fun createMarketHolder(context: Context, onPick: (Good) -> Unit): PickerPageHolder<Good, Good, String> =
        GoodsPageHolder(context, onPick, null) { query, offset, count ->
            GoodsRequest("market.search", offset, count).apply { param("q", query.orEmpty()) }
        }

    fun createMyMarketHolder(context: Context, onPick: (Good) -> Unit): PickerPageHolder<Good, Good, String> =
        GoodsPageHolder(context, onPick, null) { _, offset, count -> GoodsRequest("market.get", offset, count) }

    /**
     * With no saved goods, the page offers the market app ([onOpenMarketApp]); a long tap on
     * that offer opens the referral's modal view ([onOpenReferral]).
     */
    fun createFaveHolder(
        context: Context,
        onPick: (Good) -> Unit,
        onOpenMarketApp: () -> Unit,
        onOpenReferral: () -> Unit
    ): PickerPageHolder<Good, Good, String> =
        GoodsPageHolder(context, onPick, EmptyAction(onOpenMarketApp, onOpenReferral)) { _, offset, count ->
            GoodsRequest("fave.getProducts", offset, count)
        }

    /**
     * Only the fave page gets this; its two handlers go on the page's message view.
     */
    class EmptyAction(val onClick: () -> Unit, val onLongClick: () -> Unit)

    /**
     * Every request sends offset and count. parse reads only response.items and makes one Good
     * from each item.
     */
    private class GoodsRequest(method: String, offset: Int, count: Int) : ApiRequest<List<Good>>(method) {
        init {
            param("offset", offset)
            param("count", count)
        }

        override fun parse(r: JSONObject): List<Good> {
            val items = r.getJSONObject("response").getJSONArray("items")
            return (0 until items.length()).map { Good(items.getJSONObject(it), null) }
        }
    }

    /**
     * A page listing goods; a tap on a good picks it. Searching reloads the page with the query.
     */
    private class GoodsPageHolder(
        context: Context,
        private val onPick: (Good) -> Unit,
        private val emptyAction: EmptyAction?,
        private val request: (query: String?, offset: Int, count: Int) -> ApiRequest<List<Good>>
    ) : PickerPageHolder<Good, Good, String>(context), SearchablePageHolder {
        /**
         * Inflating against a throwaway FrameLayout gives the view layout params without attaching
         * it; the pager adapter adds the view to its container itself.
         */
        override val view: View = LayoutInflater.from(context).inflate(R.layout.goods_picker_page, FrameLayout(context), false)
        private val list: RecyclerView = view.findViewById(R.id.goods_picker_page_list)
        private val message: TextView = view.findViewById(R.id.goods_picker_page_message)
        private val adapter = GoodsAdapter()
        private var loading: Disposable? = null

        init {
            list.layoutManager = LinearLayoutManager(context)
            list.adapter = adapter
            // Only a page given an EmptyAction makes its message react to taps and long taps.
            emptyAction?.let { action ->
                message.setOnClickListener { action.onClick() }
                message.setOnLongClickListener { action.onLongClick(); true }
            }
        }

        override fun bind() {
            // The result of the initial load is thrown away by the empty callback.
            load(null) { _, _ -> }
        }

        override fun search(query: String, cancellationSignal: (success: Boolean, cachedSearch: Boolean) -> Unit) {
            load(query, cancellationSignal)
        }

        private fun load(query: String?, done: (Boolean, Boolean) -> Unit) {
            // The previous load is disposed first, so a slower, older answer cannot overwrite the
            // list of a newer query, for example while the user types quickly.
            loading?.dispose()
            // Every load asks for the first page only: offset 0 and PAGE_SIZE (50) goods.
            loading = request(query, 0, PAGE_SIZE).toUiObservable().subscribe({ goods ->
                adapter.setGoods(goods)
                showMessage(if (goods.isEmpty()) emptyText() else null)
                // Reports success and never marks the result as cached.
                done(true, false)
            }, { error ->
                L.e(error)
                // The list keeps the goods it last showed; only the message changes to the error
                // text.
                showMessage(context.getString(R.string.goods_picker_error))
                done(false, false)
            })
        }

        /**
         * The fave page, the only one with an EmptyAction, gets its own empty text.
         */
        private fun emptyText(): String =
            context.getString(if (emptyAction != null) R.string.goods_picker_fave_empty else R.string.goods_picker_empty)

        private fun showMessage(text: String?) {
            message.text = text
            // A null text hides the message with GONE, so it takes no space.
            message.visibility = if (text == null) View.GONE else View.VISIBLE
        }

        override fun unbind() {
            // The handle is forgotten once disposed, and the next load starts from scratch.
            loading?.dispose()
            loading = null
        }

        /**
         * The class is inner so that its rows can reach onPick.
         */
        private inner class GoodsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            private var goods: List<Good> = emptyList()

            fun setGoods(goods: List<Good>) {
                this.goods = goods
                // The whole list is replaced, so everything is redrawn.
                notifyDataSetChanged()
            }

            override fun getItemCount(): Int = goods.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.goods_picker_item, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val good = goods[position]
                // A missing title or price shows as empty text.
                holder.itemView.findViewById<TextView>(R.id.goods_picker_item_title).text = good.title.orEmpty()
                holder.itemView.findViewById<TextView>(R.id.goods_picker_item_price).text = good.price?.text.orEmpty()
                holder.itemView.setOnClickListener { onPick(good) }
            }
        }
    }

    /**
     * The size of the single page each request fetches.
     */
    private const val PAGE_SIZE = 50
}
