package com.vk.lists

/** Binds a list's pagination to its view. */
object PaginationHelpers {
    /** Makes the helper of [builder] and binds it to [view] (which loads the first page). */
    fun attach(builder: PaginationHelper.Builder, view: PaginationHelper.PagedView?): PaginationHelper =
        builder.build(requireNotNull(view) { "The list's view is not there" })
}
