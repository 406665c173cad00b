/*
 * Formats one review into its text view and sends a tap to the listener as an author click event
 * instead of opening anything itself.
 */
package com.vk.ecomm.common.communities.reviews.ui.recycler.view_holder

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R
import xsna.CommunityReview
import xsna.CommunityReviewsEvent
import xsna.UiEvent
import xsna.UiEventListener

/** A review: its author (a tap opens them), the stars given and the text. */
class ReviewsViewHolder(private val view: TextView, private val listener: UiEventListener<UiEvent>) :
    RecyclerView.ViewHolder(view) {

    fun bind(review: CommunityReview) {
        // Stars are clamped to 0..5, so a rating of 7 shows five stars and a negative one shows
        // none.
        view.text = view.context.getString(R.string.community_reviews_review, review.authorName, "★".repeat(review.rating.coerceIn(0, 5)), review.text)
        view.setOnClickListener { listener.dispatch(CommunityReviewsEvent.AuthorClick(review.authorId)) }
    }
}
