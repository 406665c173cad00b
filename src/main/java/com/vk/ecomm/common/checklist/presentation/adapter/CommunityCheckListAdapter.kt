package com.vk.ecomm.common.checklist.presentation.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.im.R
import xsna.CommunityCheckListAnalyticsEvent
import xsna.CommunityCheckListItem

/**
 * The rows of a community's check list: the header (a tap opens the help when there is one) and
 * the steps, each marked done or not (a tap opens the step); each step shown or tapped is
 * reported for the stats.
 */
class CommunityCheckListAdapter(
    private val onItemClick: (CommunityCheckListItem) -> Unit,
    private val onLinkClick: (String) -> Unit,
    private val onAnalytics: (CommunityCheckListAnalyticsEvent) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<CommunityCheckListItem> = emptyList()

    fun setItems(items: List<CommunityCheckListItem>) {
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
            is CommunityCheckListItem.Header -> {
                view.text = context.getString(R.string.community_check_list_header, item.title, item.done, item.total)
                item.helpLink?.let { link -> view.setOnClickListener { onLinkClick(link) } }
            }
            is CommunityCheckListItem.Step -> {
                val step = item.step
                view.text = context.getString(
                    if (step.isDone) R.string.community_check_list_step_done else R.string.community_check_list_step_todo,
                    step.title,
                    step.description,
                )
                view.setOnClickListener {
                    onAnalytics(CommunityCheckListAnalyticsEvent.Click(step.id))
                    onItemClick(item)
                }
                onAnalytics(CommunityCheckListAnalyticsEvent.Show(step.id))
            }
        }
    }
}
