package com.vk.lists

/** Binds a paginator to the list view that shows its pages and states; the first page loads at once. */
object PaginationBinder {
    @JvmStatic
    fun bind(builder: PaginationHelper.Builder, view: PaginationHelper.PagedView): PaginationHelper = builder.build(view)
}
