package xsna

import com.vk.dto.badges.BadgeSenderItem
import com.vk.lists.ListPaginator

/** One badge's screen (the badge and who sent it) as its presenter drives it. */
interface BadgeDetailsView {
    fun createPaginator(builder: ListPaginator.Builder): ListPaginator
    fun bindPaginator(listPaginator: ListPaginator)
    fun showHeader(entry: BadgeEntry)
    fun replaceSenders(list: List<BadgeSenderItem>)
    fun appendSenders(list: List<BadgeSenderItem>)
    fun scrollToBottom()
    fun handleCacheEvent(cacheEvent: CacheEvent)
}
