/*
 * Shows review items as padded text rows, choosing per position between a rating row and a review
 * row. Review rows get a holder that sets their text and tap. The rating row is a bare holder
 * whose text is formatted here from the rating and its count. The list can be read from outside
 * but changes only through setItems, which redraws every row.
 */
package com.vk.ecomm.common.communities.reviews.ui.recycler

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.ecomm.common.communities.reviews.ui.recycler.view_holder.ReviewsViewHolder
import com.vk.im.R
import xsna.ReviewItem
import xsna.UiEvent
import xsna.UiEventListener

/** The rows of the community reviews: the community's rating, then the reviews. */
class ReviewsAdapter(private val listener: UiEventListener<UiEvent>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The setter is private, so the list and the shown rows change together only in setItems.
     */
    var itemList: List<ReviewItem> = emptyList()
        private set

    fun setItems(items: List<ReviewItem>) {
        itemList = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = itemList.size

    override fun getItemViewType(position: Int): Int = if (itemList[position] is ReviewItem.Rating) TYPE_RATING else TYPE_REVIEW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context).apply {
            val padding = Screen.dp(16)
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Only review rows get the holder with the listener; binding casts by the item's kind, so
        // the view type must match the item or the cast fails.
        return if (viewType == TYPE_REVIEW) ReviewsViewHolder(view, listener) else object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = itemList[position]) {
            is ReviewItem.Review -> (holder as ReviewsViewHolder).bind(item.review)
            is ReviewItem.Rating -> (holder.itemView as TextView).text =
                holder.itemView.context.getString(R.string.community_reviews_rating, item.value, item.count)
        }
    }

    companion object {
        private const val TYPE_RATING = 0
        private const val TYPE_REVIEW = 1
    }
}
