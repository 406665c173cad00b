package com.vk.lists

/** Paging over a data set that an adapter shows. */
object PagingHelper {
    /** What the adapter tells of its data: none yet, or a page on its way. */
    interface DataInfoProvider {
        val isEmpty: Boolean
        val isLoading: Boolean
    }
}
