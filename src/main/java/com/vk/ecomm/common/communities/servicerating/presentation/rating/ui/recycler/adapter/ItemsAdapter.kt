package com.vk.ecomm.common.communities.servicerating.presentation.rating.ui.recycler.adapter

import android.widget.TextView
import com.vk.ecomm.common.TextRowsAdapter
import com.vk.im.R
import xsna.ActionSink
import xsna.RatingItem
import xsna.UiAction

/**
 * The rows of the service rating: the rating with its reviews count, each criterion marked done
 * or not, the benefits (a tap opens them) and messages.
 */
class ItemsAdapter(private val actions: ActionSink<UiAction>) : TextRowsAdapter<RatingItem>() {

    override fun bind(view: TextView, item: RatingItem) {
        val context = view.context
        when (item) {
            is RatingItem.Summary -> view.text = context.getString(R.string.community_service_rating_summary, item.rating, item.reviewsCount)
            is RatingItem.Criterion -> view.text = context.getString(
                if (item.isDone) R.string.community_service_rating_criterion_done else R.string.community_service_rating_criterion_todo,
                item.title,
            )
            is RatingItem.Benefits -> {
                view.text = item.block.title
                view.setOnClickListener { actions.accept(UiAction.BenefitsClick(item.block)) }
            }
            is RatingItem.Message -> view.text = item.text.resolve(context)
        }
    }
}
