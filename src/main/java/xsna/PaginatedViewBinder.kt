package xsna

import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationHelpers

/** Makes the pagination of [builder] and binds it to its list [view]. */
object PaginatedViewBinder {
    fun bind(builder: PaginationHelper.Builder, view: PaginationHelper.PagedView?): PaginationHelper = PaginationHelpers.attach(builder, view)
}
