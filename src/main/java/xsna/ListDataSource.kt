package xsna

import com.vk.lists.PaginationHelper

/**
 * The view of a paged list: binds the paging its presenter sets up to the list it shows, and shows
 * the errors of the loads.
 */
interface ListDataSource {

    fun createPaginator(paginatorArgs: PaginationHelper.Builder): PaginationHelper

    fun showError(throwable: Throwable)
}
