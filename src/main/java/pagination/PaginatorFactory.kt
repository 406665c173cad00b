package pagination

import com.vk.lists.PaginationHelper

/** Makes a paging helper from its builder and binds it to the list it drives. */
object PaginatorFactory {
    @JvmStatic
    fun build(builder: PaginationHelper.Builder, view: PaginationHelper.PagedView?): PaginationHelper? =
        view?.let { builder.build(it) }
}
