package xsna

import com.vk.lists.Paginator
import com.vk.lists.RecyclerPaginatedView

object PaginationBinder {
    /** Makes the paginator of [builder] and binds it to the list view, which it then drives. */
    @JvmStatic
    fun bind(builder: Paginator.Builder, view: RecyclerPaginatedView): Paginator = Paginator.attach(builder, view)
}
