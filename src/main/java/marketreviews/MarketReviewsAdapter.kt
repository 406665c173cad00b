/*
 * Holds the rows of a good's reviews screen as typed items and picks each row's layout by its
 * type. Binding looks at the row's payload instead, so the good header, the title and each review
 * fill their own views. setItems replaces the whole list, and appendItems adds the next page at
 * the end. The adapter also tells the pagination helper whether any review is present, and tells
 * the list decoration which rows get space after them.
 */
package marketreviews

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R
import com.vk.lists.PaginationHelper
import decorations.ListItemDecoration
import reviewitems.MarketReviewItem

/**
 * The reviews list: the good's header (0), a divider (3), the title (1) and the reviews (2).
 * It is empty while it has no review rows.
 */
class MarketReviewsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    PaginationHelper.DataInfoProvider, ListItemDecoration.Provider {

    private val items = ArrayList<ReviewsListItem>()

    fun setItems(newItems: List<ReviewsListItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun appendItems(page: List<ReviewsListItem>) {
        val start = items.size
        items.addAll(page)
        // Only the new range is announced: appending three rows to five announces an insert at 5
        // with a count of 3.
        notifyItemRangeInserted(start, page.size)
    }

    /**
     * A list holding the header and title but no review still counts as empty.
     */
    override fun isEmpty(): Boolean = items.none { it.type == TYPE_REVIEW }

    /**
     * Only review rows get space after them; a position out of range gets none.
     */
    override fun hasSpaceAfter(position: Int): Boolean = items.getOrNull(position)?.type == TYPE_REVIEW

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Every type other than the good, review and title types gets the divider layout, whatever
        // its number.
        val layout = when (viewType) {
            TYPE_GOOD -> R.layout.market_reviews_good
            TYPE_REVIEW -> R.layout.market_reviews_review
            TYPE_TITLE -> R.layout.market_reviews_title
            else -> R.layout.market_reviews_divider
        }
        return object : RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        // Any payload not matched here, such as a divider's, is left as inflated. For a title, the
        // root of the title layout must itself be the TextView.
        when (val item = items[position].item) {
            is GoodInfoItem -> {
                view.findViewById<TextView>(R.id.market_reviews_good_title).text = item.good.title.orEmpty()
                view.findViewById<TextView>(R.id.market_reviews_good_price).text = item.good.price?.text.orEmpty()
            }
            is ReviewsTitleItem -> (view as TextView).text = item.title
            is MarketReviewItem -> {
                val review = item.review
                view.findViewById<TextView>(R.id.market_reviews_review_author).text = review.authorName
                view.findViewById<TextView>(R.id.market_reviews_review_rating).text =
                    view.context.getString(R.string.market_reviews_rating, review.rating)
                view.findViewById<TextView>(R.id.market_reviews_review_text).text = review.text
                // The SKU properties are joined with a comma and a space, for example "Size: M,
                // Color: red"; an empty list hides the line.
                val properties = review.itemSkuProperties.joinToString { "${it.title}: ${it.value}" }
                view.findViewById<TextView>(R.id.market_reviews_review_properties).apply {
                    text = properties
                    visibility = if (properties.isEmpty()) View.GONE else View.VISIBLE
                }
            }
        }
    }

    private companion object {
        const val TYPE_GOOD = 0
        const val TYPE_TITLE = 1
        const val TYPE_REVIEW = 2
    }
}
