package paging

import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationUtils
import com.vk.lists.RecyclerPaginatedView

/**
 * Makes the paging and binds it to the list, which loads the first page.
 */
fun PaginationHelper.Builder.buildWith(view: RecyclerPaginatedView): PaginationHelper = PaginationUtils.build(this, view)
