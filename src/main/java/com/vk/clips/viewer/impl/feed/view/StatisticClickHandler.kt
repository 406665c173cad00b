/*
 * Function object that forwards a clicked autoplay feed item to the fragment's onStatisticClicked;
 * invoke and handleStatisticClicked behave identically.
 */
package com.vk.clips.viewer.impl.feed.view

import com.vk.clips.viewer.impl.feed.model.FeedItem

internal class StatisticClickHandler(
    private val receiver: ClipsTabsFragment
) : (FeedItem.AutoPlay) -> Unit {
    fun handleStatisticClicked(item: FeedItem.AutoPlay) {
        receiver.onStatisticClicked(item)
    }

    override fun invoke(v: FeedItem.AutoPlay) = handleStatisticClicked(v)
}
