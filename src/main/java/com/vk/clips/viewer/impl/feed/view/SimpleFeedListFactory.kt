/*
 * Builds a ClipFeedListFragment with the host's tab bar height, screen type, comment reply and
 * search stats, but without top marks or measuring parameters. The tab at initialTab also receives
 * the host's initial data.
 */
package com.vk.clips.viewer.impl.feed.view

import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.core.fragments.FragmentImpl

internal class SimpleFeedListFactory(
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
        .searchStats(fragment.searchStats)
        .build().apply {
            if (index == fragment.initialTab) {
                (this as ClipFeedListFragment).setInitialData(fragment.initialData)
            }
        }
}
