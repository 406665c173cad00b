/*
 * Declares the calls a badges presenter makes on its screen: building and binding a list
 * paginator, switching between loading, content and error, showing badges with an optional hint,
 * and opening one badge.
 */
package xsna

import com.vk.dto.badges.BadgesList
import com.vk.dto.hints.Hint
import com.vk.lists.ListPaginator

/** The profile's badges screen as its presenter drives it. */
interface ProfileBadgesView {
    fun createPaginator(builder: ListPaginator.Builder): ListPaginator
    fun bindPaginator(listPaginator: ListPaginator)
    fun showLoading()
    fun showContent()
    fun showError(error: Throwable)
    fun showBadges(badgesList: BadgesList, showHint: Boolean, hint: Hint?)
    fun hideHint()
    fun openBadgeDetails(entry: BadgeEntry)
    fun handleCacheEvent(cacheEvent: CacheEvent)
}
