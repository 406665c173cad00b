package com.vk.menu

import android.content.Context
import android.view.MenuItem
import androidx.core.view.MenuHost
import androidx.fragment.app.Fragment
import com.syvitix.android.fragments.friends.FriendsFragment
import com.vk.communities.GroupsRecommendationsFragment
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ContextUtils
import com.vk.core.util.Screen
import com.vk.im.R
import com.vk.im.ui.calls.ImCallsFragment
import com.vk.im.ui.settings.ImSettingsMainFragmentMultiaccount
import com.vk.navigation.Navigator
import menu.MenuAdapter
import menucore.MenuRepository
import xsna.AuthProvider

/**
 * The entries of the services menu and the side drawer: the screen each one opens, the server's
 * keys of them, and which of them show.
 */
object MenuUtils {

    private val destinations: Map<Int, Class<out Fragment>> = mapOf(
        R.id.menu_friends to FriendsFragment::class.java,
        R.id.menu_groups to GroupsRecommendationsFragment::class.java,
        R.id.menu_calls to ImCallsFragment::class.java,
        R.id.menu_settings to ImSettingsMainFragmentMultiaccount::class.java,
    )

    /** The list of the menu screen whose view exists; none once that view is gone. */
    private var callCardAdapter: MenuAdapter? = null

    @JvmStatic
    fun setCallCardAdapter(adapter: MenuAdapter?) {
        callCardAdapter = adapter
    }

    /** What [calculate] gives for the screen's width. */
    @JvmStatic
    fun calculateForScreen(calculate: (Int) -> Int): Int = calculate(Screen.width())

    /** A menu screen started: the server's menu is asked for again. */
    @JvmStatic
    fun onStart() {
        MenuRepository.instance.load()
    }

    /** Hides an entry that the user may not see. */
    @JvmStatic
    fun setupItem(item: MenuItem) {
        item.isVisible = isItemVisible(item.itemId, AppContextHolder.context)
    }

    /** The id of the local entry that a server key names ("friends" is R.id.menu_friends), or 0. */
    @JvmStatic
    fun toItemId(key: String): Int {
        val context = AppContextHolder.context
        return context.resources.getIdentifier("menu_$key", "id", context.packageName)
    }

    /**
     * An entry is enabled when it opens a screen, or is the "more" entry or the empty apps
     * section's note; [always] enables it regardless.
     */
    @JvmStatic
    fun isItemEnabled(itemId: Int, context: Context?, always: Boolean): Boolean =
        always || itemId == R.id.menu_more || itemId == R.id.menu_apps_placeholder || destinations.containsKey(itemId)

    /** Whether a menu shows the entry: the profile link only to a signed-in user, the rest always. */
    @JvmStatic
    fun isItemVisible(itemId: Int, context: Context): Boolean {
        if (itemId == R.id.page_link_profile) {
            return AuthProvider.get().isAuthorized()
        }
        return true
    }

    /** Opens the screen of the entry over the host's screens; false when it opens none. */
    @JvmStatic
    fun openItem(host: MenuHost, itemId: Int, fromMore: Boolean): Boolean {
        val fragment = destinations[itemId] ?: return false
        val activity = ContextUtils.toActivity(host as? Context) ?: return false
        return Navigator(fragment).open(activity)
    }
}
