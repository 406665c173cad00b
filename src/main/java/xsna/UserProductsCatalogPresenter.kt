/*
 * A catalog holder that builds a screen of a title bar, a search field, a sort toggle, a list and
 * an error view, and loads market.getUserProducts again whenever the query, the sort or a retry
 * changes. createView wires the listeners and starts the first load. load ends any request still
 * running, then sends the filters bundle with the current query and sort. show or showError fills
 * the adapter and the error view. onDestroyView ends the request and drops the view references, so
 * nothing writes to a view that is gone.
 */
package xsna

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.catalog2.core.CatalogRouter
import com.vk.catalog2.core.holders.BaseHolder
import com.vk.catalog2.core.ui.view.CatalogLoadingAndErrorView
import com.vk.im.R
import com.vk.log.L
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * The goods people sell (market.getUserProducts) under the given [filters]: a search by title
 * and a sort by date or by price when [showSearchAndSort], the bar's back button when
 * [useBackButton], and its info button, which calls [openUserProfiles].
 */
class UserProductsCatalogPresenter(
    activity: Activity,
    val router: CatalogRouter,
    private val title: String,
    private val filters: Bundle,
    private val showSearchAndSort: Boolean,
    private val useBackButton: Boolean,
    private val openUserProfiles: () -> Unit,
) : BaseHolder(filters, activity) {

    private val adapter = ProductsAdapter()
    private var errorView: CatalogLoadingAndErrorView? = null
    private var sortView: TextView? = null
    private var loading: Disposable? = null
    /**
     * The query and sort start from the bundle's "q" and "sort" strings. A missing "q" gives an
     * empty query, and any "sort" other than SORT_BY_PRICE starts in date order.
     */
    private var query: String = filters.getString("q").orEmpty()
    private var byPrice = filters.getString("sort") == SORT_BY_PRICE

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val view = inflater.inflate(R.layout.market_user_products, container, false)
        view.findViewById<TextView>(R.id.user_products_title).text = title
        view.findViewById<View>(R.id.user_products_back).apply {
            visibility = if (useBackButton) View.VISIBLE else View.GONE
            setOnClickListener { activity.onBackPressed() }
        }
        view.findViewById<View>(R.id.user_products_info).setOnClickListener { openUserProfiles() }
        view.findViewById<EditText>(R.id.user_products_search).apply {
            visibility = if (showSearchAndSort) View.VISIBLE else View.GONE
            setText(query)
            // The listener consumes only the IME search action. The trimmed text becomes the
            // query, and a new load replaces the one running.
            setOnEditorActionListener { field, actionId, _ ->
                (actionId == EditorInfo.IME_ACTION_SEARCH).also { search ->
                    if (search) {
                        query = field.text.toString().trim()
                        load()
                    }
                }
            }
        }
        sortView = view.findViewById<TextView>(R.id.user_products_sort).apply {
            visibility = if (showSearchAndSort) View.VISIBLE else View.GONE
            setOnClickListener {
                // Each tap flips between price and date order; load then relabels the sort view to
                // match.
                byPrice = !byPrice
                load()
            }
        }
        view.findViewById<RecyclerView>(R.id.user_products_list).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@UserProductsCatalogPresenter.adapter
        }
        errorView = view.findViewById<CatalogLoadingAndErrorView>(R.id.user_products_error).also {
            it.setOnRetryClickListener { load() }
        }
        // The first load runs only after sortView and errorView are set, since load writes to
        // both.
        load()
        return view
    }

    private fun load() {
        // Disposing the previous subscription keeps a slower, earlier response from overwriting
        // the list of a newer query or sort.
        loading?.dispose()
        errorView?.visibility = View.GONE
        sortView?.setText(if (byPrice) R.string.market_user_products_sort_price else R.string.market_user_products_sort_date)
        val request = object : ApiRequest<List<Product>>("market.getUserProducts") {
            override fun parseResponse(r: JSONObject): List<Product> {
                val items = r.getJSONObject("response").getJSONArray("items")
                return (0 until items.length()).map { Product(items.getJSONObject(it)) }
            }
        }
        // Every key of the bundle is sent as a string param, and the current query and sort are
        // set after them.
        filters.keySet().forEach { request.param(it, filters.getString(it)) }
        // An empty query is passed as null rather than as an empty string.
        request.param("q", query.ifEmpty { null })
        request.param("sort", if (byPrice) SORT_BY_PRICE else SORT_BY_DATE)
        // rev goes with the sort. For example, tapping sort while in date order sends sort=2 and
        // rev=0, and tapping again sends sort=1 and rev=1.
        request.param("rev", if (byPrice) 0 else 1)
        loading = request.toUiObservable().subscribe({ show(it) }, { showError(it) })
    }

    private fun show(products: List<Product>) {
        adapter.setProducts(products)
        // An empty result shows the empty text with no retry (false). A non-empty result leaves
        // the error view hidden, as load set it.
        if (products.isEmpty()) {
            errorView?.showError(activity.getString(R.string.catalog_section_empty), false)
            errorView?.visibility = View.VISIBLE
        }
    }

    private fun showError(error: Throwable) {
        L.e(error, "user products")
        // The list is cleared so goods of an earlier query do not stay under the error. The true
        // flag offers the retry, whose listener calls load.
        adapter.setProducts(emptyList())
        errorView?.showError(activity.getString(R.string.catalog_error_text), true)
        errorView?.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        // Disposing before nulling the views stops a pending response from reaching show or
        // showError after the view is destroyed.
        loading?.dispose()
        loading = null
        errorView = null
        sortView = null
    }

    /** A good of the list: its title and its price as the server writes it. */
    class Product(json: JSONObject) {
        val title: String = json.optString("title")
        /**
         * A good with no price object or no price text shows an empty price.
         */
        val price: String = json.optJSONObject("price")?.optString("text").orEmpty()
    }

    class ProductsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var products: List<Product> = emptyList()

        fun setProducts(products: List<Product>) {
            this.products = products
            // The whole list is redrawn on each set, since every load replaces it entirely.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = products.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.market_user_products_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.user_products_item_title).text = products[position].title
            holder.itemView.findViewById<TextView>(R.id.user_products_item_price).text = products[position].price
        }
    }

    private companion object {
        /**
         * These are the sort values sent to the server and compared against the bundle's "sort"
         * string.
         */
        const val SORT_BY_DATE = "1"
        const val SORT_BY_PRICE = "2"
    }
}
