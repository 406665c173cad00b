/*
 * Shows a good's reviews as rows whose views are built in code, not inflated. setItems replaces
 * the whole list. getItemViewType separates the one filter row from review rows.
 * onCreateViewHolder builds a LinearLayout with five text views for the filter or two for a
 * review, and onBindViewHolder fills those children by index. Because of this, the child counts
 * and the indexes used in binding must stay in step. Clicks go to the ReviewItemListener, carrying
 * a rating, a user id or the review's details.
 */
package com.vk.ecomm.reviews.impl.marketitem.reviews.presentation.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.ecomm.reviews.impl.marketitem.reviews.presentation.feature.MarketItemReviewRow
import com.vk.im.R
import xsna.ReviewItemListener

/**
 * The rows of a good's reviews: the filter by rating (5 to 1 stars, the chosen one marked), then
 * each review (a tap on its author opens them, on its text chooses the review).
 */
class MarketItemReviewsAdapter(private val listener: ReviewItemListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<MarketItemReviewRow> = emptyList()

    fun setItems(items: List<MarketItemReviewRow>) {
        this.items = items
        // There is no diffing, so every row is rebound on each update.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Any row that is not the filter is treated as a review.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] is MarketItemReviewRow.RatingFilter) TYPE_FILTER else TYPE_REVIEW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val padding = Screen.dp(12)
        val row = LinearLayout(context).apply {
            orientation = if (viewType == TYPE_FILTER) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The filter row gets one text view per rating. A review row gets two: the author line
            // at index 0 and the text at index 1.
            repeat(if (viewType == TYPE_FILTER) 5 else 2) {
                addView(TextView(context).apply { setPadding(padding, padding, padding, padding) })
            }
        }
        // The holder is an anonymous class. Binding reaches the text views only through itemView's
        // children.
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as LinearLayout
        when (val item = items[position]) {
            is MarketItemReviewRow.RatingFilter -> for (i in 0 until 5) {
                // Ratings run from high to low: child 0 shows 5 and child 4 shows 1.
                val rating = 5 - i
                (row.getChildAt(i) as TextView).apply {
                    // Only the child whose rating equals selected gets the chosen string. A null
                    // selected marks none of them.
                    text = context.getString(
                        if (item.selected == rating) R.string.market_item_reviews_rating_chosen else R.string.market_item_reviews_rating,
                        rating,
                    )
                    // Each child captures its own rating, so tapping the third one reports 3.
                    setOnClickListener { listener.onRatingClick(rating) }
                }
            }
            is MarketItemReviewRow.Review -> {
                val review = item.review
                (row.getChildAt(0) as TextView).apply {
                    // The star count is clamped to 0..5, so a rating of 7 shows five stars and -1
                    // shows none.
                    text = context.getString(R.string.market_item_reviews_author, review.authorName, "★".repeat(review.rating.coerceIn(0, 5)))
                    setOnClickListener { listener.onUserClick(review.userId) }
                }
                (row.getChildAt(1) as TextView).apply {
                    text = review.text
                    // Passes the author, rating and id, which the feature uses to find the review
                    // to copy.
                    setOnClickListener { listener.onReviewClick(review.userId, review.rating, review.id) }
                }
            }
        }
    }

    companion object {
        private const val TYPE_FILTER = 0
        private const val TYPE_REVIEW = 1
    }
}
