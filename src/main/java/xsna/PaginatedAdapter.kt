/*
 * Wraps a list adapter and appends at most one footer row after its items: loading, error or
 * empty. The wrapped adapter's changes pass through at the same positions, since its items come
 * first; footers are made by factories and never bound.
 */
package xsna

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Makes the view a paginated list shows below its items while a page loads or failed. */
fun interface FooterViewFactory {
    /**
     * Every factory gets the same retry callback, not only the error one.
     */
    fun create(context: Context, retry: () -> Unit): View
}

/**
 * [adapter]'s items followed by one footer: the loading view while a page loads, the error view
 * (whose tap runs [retry]) when it failed, the empty view when the list stayed empty.
 */
class PaginatedAdapter<T : RecyclerView.Adapter<*>>(
    val adapter: T,
    private val loadingFactory: FooterViewFactory,
    private val errorFactory: FooterViewFactory,
    private val emptyFactory: FooterViewFactory?,
    private val retry: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private enum class Footer { NONE, LOADING, ERROR, EMPTY }

    private var footer = Footer.NONE

    init {
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyItemRangeInserted(positionStart, itemCount)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyItemRangeRemoved(positionStart, itemCount)
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyItemRangeChanged(positionStart, itemCount)
        })
    }

    fun isLoadingShown(): Boolean = footer == Footer.LOADING

    fun showLoading() = setFooter(Footer.LOADING)

    fun showError() = setFooter(Footer.ERROR)

    /**
     * An empty wrapped list keeps the empty footer only when an empty factory exists; otherwise no
     * footer.
     */
    fun hideFooter() = setFooter(if (adapter.itemCount == 0 && emptyFactory != null) Footer.EMPTY else Footer.NONE)

    private fun setFooter(value: Footer) {
        if (footer == value) return
        // From a footer to none the last row is removed, between two footers it changes in place,
        // and from none a row is inserted at itemCount.
        val had = footer != Footer.NONE
        footer = value
        val position = adapter.itemCount
        when {
            had && value == Footer.NONE -> notifyItemRemoved(position)
            had -> notifyItemChanged(position)
            else -> notifyItemInserted(position)
        }
    }

    override fun getItemCount(): Int = adapter.itemCount + if (footer == Footer.NONE) 0 else 1

    /**
     * Footer types are 1000 plus the state's ordinal, so ERROR gives 1002; wrapped types must stay
     * below 1000 or they would be taken for footers.
     */
    override fun getItemViewType(position: Int): Int =
        if (position < adapter.itemCount) adapter.getItemViewType(position) else FOOTER_TYPE_BASE + footer.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType < FOOTER_TYPE_BASE) return adapter.onCreateViewHolder(parent, viewType)
        val factory = when (Footer.values()[viewType - FOOTER_TYPE_BASE]) {
            Footer.ERROR -> errorFactory
            // Without an empty factory EMPTY falls back to the loading view.
            Footer.EMPTY -> emptyFactory ?: loadingFactory
            else -> loadingFactory
        }
        val view = factory.create(parent.context, retry)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, own height.
        view.layoutParams = RecyclerView.LayoutParams(-1, -2)
        return object : RecyclerView.ViewHolder(view) {}
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < adapter.itemCount) (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, position)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Only holders the wrapped adapter made are handed back to it.
        if (holder.itemViewType < FOOTER_TYPE_BASE) (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onViewRecycled(holder)
    }

    companion object {
        private const val FOOTER_TYPE_BASE = 1000
    }
}
