package com.vk.newsfeed.impl.fragments

import com.vk.newsfeed.EntriesListFragment
import com.vk.newsfeed.contracts.entries.EntriesListPresenter
import xsna.NewsfeedConfig

/**
 * A feed screen: a list of feed entries whose look and behaviour its config sets (the main feed,
 * a section of it, a feed nested in another screen).
 */
abstract class NewsfeedFragment : EntriesListFragment<EntriesListPresenter>() {

    abstract fun getConfig(): NewsfeedConfig

    /** The screen's content moved in by these side paddings (e.g. on a tablet). */
    open fun onHorizontalPaddingsChanged(left: Int, right: Int) {
        getRecyclerView()?.setPadding(left, 0, right, 0)
    }
}
