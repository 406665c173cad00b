package common

import androidx.fragment.app.Fragment
import com.vk.superapp.miniapp.MenuApiApplicationsCache
import menucore.MenuRepository

/** What a presenter of the services menu works with: its screen's activity, the menu and the apps. */
class MenuDependencies(
    private val fragment: Fragment,
    val repository: MenuRepository,
    val apps: MenuApiApplicationsCache,
) {
    fun activity() = fragment.activity
}

/** The screen a presenter is made for. */
class PresenterHost(private val fragment: Fragment) {
    fun dependencies(): MenuDependencies =
        MenuDependencies(fragment, MenuRepository.instance, MenuApiApplicationsCache.instance)
}

object PresenterFactory {
    /** What [build] makes from the screen [fragment]. */
    fun <T> create(fragment: Fragment, build: (PresenterHost) -> T): T = build(PresenterHost(fragment))
}
