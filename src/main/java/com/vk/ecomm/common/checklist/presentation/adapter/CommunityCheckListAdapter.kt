package com.vk.ecomm.common.checklist.presentation.adapter

import android.widget.TextView
import com.vk.ecomm.common.TextRowsAdapter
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
) : TextRowsAdapter<CommunityCheckListItem>() {

    override fun bind(view: TextView, item: CommunityCheckListItem) {
        val context = view.context
        when (item) {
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
