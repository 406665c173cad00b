package com.vk.clips.viewer.impl.feed.view.list.viewholders.block

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import com.vk.metrics.eventtracking.Event
import xsna.ItemViewHolder
import xsna.Tracker

/** An external questionnaire in the feed: each showing is logged to [tracker] with the questionnaire's id. */
class ExternalNpsViewHolder(
    context: Context,
    private val tracker: Tracker,
) : ItemViewHolder<ClipFeedItem.Nps.External>(TextView(context).apply { gravity = Gravity.CENTER }) {
    init {
        itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun bind(item: ClipFeedItem.Nps.External) {
        (itemView as TextView).text = item.id()
        tracker.logEvent(Event.Builder().name(EVENT_SHOWN).param("id", item.condition().id()).build())
    }

    companion object {
        const val EVENT_SHOWN = "clips_external_nps_shown"
    }
}
