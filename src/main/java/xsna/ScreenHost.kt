package xsna

import com.vk.navigation.NavigationDelegate
import com.vk.navigation.NavigationHost

/** The activity that holds a screen: its navigation tells which screen is on top. */
class ScreenHost(private val host: NavigationHost) {
    fun getNavigator(): NavigationDelegate<*>? = host.navigationDelegate
}
