/*
 * Minimal tab factory that builds a ClipFeedListFragment from only the host's tab bar height,
 * screen type and comment reply. It hands the host's initial data to the fragment whose index
 * matches initialTab.
 */
package com.vk.clips.viewer.impl.feed.view

import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.core.fragments.FragmentImpl

private class ListFragmentFactory(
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
        .build().apply {
            if (index == fragment.initialTab) {
                (this as ClipFeedListFragment).setInitialData(fragment.initialData)
            }
        }
}
