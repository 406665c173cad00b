package shared

import androidx.appcompat.view.menu.MenuBuilder
import com.vk.dto.user.UserProfile
import com.vk.navigation.NavigationDelegate
import xsna.CacheEvent

/** The side drawer as its presenter drives it. */
interface NavigationDrawerView {
    fun addDisposable(disposable: CacheEvent)
    fun refreshColors()
    fun createMenu(): MenuBuilder
    fun inflateMenu(menuRes: Int): MenuBuilder
    fun shouldShowMenuItem(item: Int): Boolean
    fun bindProfile(profile: UserProfile)
    fun getString(resId: Int): String
    fun withNavigationDelegate(action: (NavigationDelegate<*>) -> Unit)
}
