package xsna

import androidx.fragment.app.Fragment

/** The clips feed's pager as its host sees it: its pages and the data source it binds to them. */
interface FeedPagerCallbacks {
    val pageCount: Int

    fun bindFeedDataSource()

    fun unbindFeedDataSource()

    /** The page's fragment while it is added, else null. */
    fun getAddedFragment(position: Int): Fragment?
}
