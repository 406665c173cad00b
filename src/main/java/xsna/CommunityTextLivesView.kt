package xsna

import com.vk.lists.PaginationHelper

/**
 * The list of a community's text lives, as its presenter drives it.
 */
interface CommunityTextLivesView {

    /** Binds the presenter's paging to the screen's list; the list loads its first page then. */
    fun createPaginator(paginatorArgs: PaginationHelper.Builder): PaginationHelper

    /** Loads the list again from its first page. */
    fun reload()

    /** All the text lives loaded so far, in the order the API gave them. */
    fun onItems(list: List<TextLiveItem>)
}
