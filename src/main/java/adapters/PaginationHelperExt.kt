package adapters

import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView

object PaginationHelperExt {

    /** Binds the helper to the list, which starts its first load. */
    @JvmStatic
    fun build(builder: PaginationHelper.Builder, view: RecyclerPaginatedView): PaginationHelper = builder.build(view)
}
