package com.vk.ecomm.common.communities.servicerating.presentation.rating.ui.recycler.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.im.R
import xsna.ActionSink
import xsna.RatingItem
import xsna.UiAction

/**
 * The rows of the service rating: the rating with its reviews count, each criterion marked done
 * or not, the benefits (a tap opens them) and messages.
 */
class ItemsAdapter(private val actions: ActionSink<UiAction>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<RatingItem> = emptyList()

    fun setItems(items: List<RatingItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context).apply {
            val padding = Screen.dp(16)
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        val context = view.context
        view.setOnClickListener(null)
        when (val item = items[position]) {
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
