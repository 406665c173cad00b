package com.vk.newsfeed.impl.controllers

import android.content.Context
import com.vk.newsfeed.impl.R
import xsna.CounterFormatter
import xsna.ReactionsItem
import xsna.VkAlertDialog

/** Opens the feed's screens and dialogs for an item of the feed. */
object NewsfeedRouter {

    /**
     * Shows the reactions put on [item], one line a reaction with its count, most given first.
     * An item without reactions opens nothing.
     */
    @JvmStatic
    fun openReactions(context: Context, item: ReactionsItem) {
        val reactions = item.itemReactions ?: return
        val counters = reactions.counters.filter { it.count > 0 }.sortedByDescending { it.count }
        if (counters.isEmpty()) return
        val lines = counters.joinToString("\n") { "${it.reaction.title.orEmpty()} ${CounterFormatter.formatLong(it.count)}" }
        VkAlertDialog.Builder(context)
            .setTitle(context.getString(R.string.reactions_count, reactions.total))
            .setMessage(lines)
            .setPositiveButton(R.string.close, null)
            .show()
    }
}
