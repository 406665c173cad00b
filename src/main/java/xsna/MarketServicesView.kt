/*
 * Declares what the presenter can ask of a community's services screen. It can show services and
 * albums with a paid flag, filters with the community, the title, the menu action, a snippet and a
 * new-services count. It can also reload, clear, and report an error.
 */
package xsna

import com.vk.dto.common.GoodAlbum
import com.vk.dto.common.data.VKList
import com.vk.dto.group.Group

/** The screen of a community's services as its presenter drives it. */
interface MarketServicesView {
    fun showNewServicesCount(newServicesCount: Int)
    fun showSnippet(snippet: String?, isFromButton: Boolean)
    fun reload()
    fun clear()
    fun showServices(items: List<MarketItem>, isPayed: Boolean)
    fun showAlbums(albums: VKList<GoodAlbum>?, isPayed: Boolean)
    fun showFilters(items: List<MarketItem>?, profile: Group?)
    fun showTitle(currentService: String?)
    fun showMenuAction(currentService: String?)
    fun updateFilterHint()
    fun onError(e: Throwable?)
}
