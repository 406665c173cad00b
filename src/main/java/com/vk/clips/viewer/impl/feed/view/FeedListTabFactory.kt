/*
 * Builds a ClipFeedListFragment for one feed tab from the host fragment's values at call time: tab
 * bar height, screen type, comment reply, pending top marks and search stats. The tab whose index
 * equals initialTab also gets measuring parameters when a measuring screen exists, plus the host's
 * initial data.
 */
package com.vk.clips.viewer.impl.feed.view

import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.core.fragments.FragmentImpl

internal class FeedListTabFactory(
    private val tab: ClipFeedTab,
    private val fragment: ClipsTabsFragment,
    private val index: Int,
) : () -> FragmentImpl {
    override fun invoke() = ClipFeedListFragment.Builder(
        tab,
        fragment.tabBarHeight,
        fragment.getScreenType(),
    )
        .commentReply(fragment.clipCommentReply)
        .topMarks(fragment.takePendingTopMarks())
        .searchStats(fragment.searchStats)
        .also { builder ->
            val measuringScreen = fragment.measuringScreen
            if (index == fragment.initialTab && measuringScreen != null) {
                builder.measuringParams(measuringScreen.params())
            }
        }
        .build().apply {
            // The cast assumes build produced a ClipFeedListFragment.
            if (index == fragment.initialTab) {
                (this as ClipFeedListFragment).setInitialData(fragment.initialData)
            }
        }
}
