/*
 * Drives the bottom overlay of a clips feed item. bind decides, from the list item and the scroll
 * state, whether to show a view counter and an optional open button, and records the outcome in
 * state. The two text views are shown and hidden with animations, while hide takes the whole
 * container out of layout. Call bind on each item change to keep state current.
 */
package com.vk.clips.viewer.impl.feed.controller

import android.view.View
import android.widget.TextView
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.impl.feed.model.FeedItem
import com.vk.extensions.setGone
import com.vk.core.extensions.setOnClick
import com.vk.superapp.core.extensions.animateShow
import xsna.ClipsBridge
import com.vk.stories.util.CountFormatter
import shared.ListItem
import com.vk.im.R
import shared.animateHide
import shared.getQuantityStringOrZero

class ClipsTabsBottomViewController(
    val container: View,
    val statViews: TextViewPair,
    val tabs: List<ClipFeedTab>,
    val openCallback: (FeedItem.AutoPlay) -> Unit,
) {
    /**
     * Only bind and showStatistics write this, so it always reflects the last binding outcome.
     */
    var state: ClipsTabsBottomViewState = ClipsTabsBottomViewState.EMPTY
        private set

    fun bind(vi: ListItem?, isFeedScrolling: Boolean) {
        // A null item, a non-AutoPlay item or an ongoing scroll resets to EMPTY, so the stats
        // never animate in during scrolling.
        if (vi is FeedItem.AutoPlay && !isFeedScrolling) {
            if (canShowStatistics(vi)) showStatistics(vi) else {
                resetViews()
                state = ClipsTabsBottomViewState.EMPTY
            }
        } else {
            resetViews()
            state = ClipsTabsBottomViewState.EMPTY
        }
    }

    fun bindCounter(counterView: TextView, vi: FeedItem.AutoPlay) {
        val views = vi.video.views
        // Passes clips_no_views as the alternative string, alongside the CountFormatter text of
        // the count.
        counterView.text = counterView.resources.getQuantityStringOrZero(
            R.plurals.clips_views_count,
            views,
            R.string.clips_no_views,
            formatArgs = *arrayOf(CountFormatter.format(views)),
        )
    }

    fun shouldShowOpenButton(vi: FeedItem.AutoPlay): Boolean {
        // All three must hold: the item is a ClipItem, the video reports statistics, and the
        // feature flag is on.
        return vi is FeedItem.ClipItem && vi.video.isStatisticsAvailable &&
            ClipsBridge.get().features().isClipStatisticsEnabled()
    }

    // Statistics are shown only when the feed has a single tab
    fun canShowStatistics(vi: FeedItem.AutoPlay): Boolean {
        // Live and music-template items are excluded as well, so a one-tab feed showing a LiveItem
        // still ends in EMPTY.
        return tabs.size == 1 && vi !is FeedItem.LiveItem && vi !is FeedItem.MusicTemplateItem
    }

    fun resetViews() {
        with(statViews) {
            firstView.animateHide()
            secondView.animateHide()
        }
    }

    /**
     * Changes neither state nor the container's click listener.
     */
    fun hide() {
        container.setGone()
    }

    fun showStatistics(vi: FeedItem.AutoPlay) {
        with(statViews) {
            bindCounter(firstView, vi)
            firstView.animateShow()

            if (shouldShowOpenButton(vi)) {
                secondView.animateShow()
                container.setOnClick { openCallback(vi) }
                state = ClipsTabsBottomViewState.STATISTIC_VIEWS_WITH_OPEN_BUTTON
            } else {
                secondView.animateHide()
                // Clearing the listener stops a callback captured for an earlier item from firing.
                container.setOnClickListener(null)
                state = ClipsTabsBottomViewState.STATISTIC_VIEWS
            }
        }
    }

    enum class ClipsTabsBottomViewState {
        EMPTY,
        STATISTIC_VIEWS,
        STATISTIC_VIEWS_WITH_OPEN_BUTTON
    }

    class TextViewPair(val firstView: TextView, val secondView: TextView)
}
