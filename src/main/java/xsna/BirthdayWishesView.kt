package xsna

import com.vk.lists.ListDataSet
import com.vk.lists.Paginator
import shared.ListItem

/** The birthday wishes screen, as its presenter drives it. */
interface BirthdayWishesView {
    /** Binds the list to the items of [dataSet] and pages it with a paginator of [adapterConfig]. */
    fun createPaginator(dataSet: ListDataSet<ListItem>, adapterConfig: Paginator.Builder): Paginator
}
