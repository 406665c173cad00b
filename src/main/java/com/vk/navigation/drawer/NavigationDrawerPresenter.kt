package com.vk.navigation.drawer

import android.view.MenuItem
import com.syvitix.android.fragments.SettingsDomainFragment
import com.vk.api.users.UsersGet
import com.vk.webapp.fragments.AccountFragment
import shared.DrawerAdapter
import shared.NavigationDrawerView
import shared.subscribeBy
import xsna.AuthProvider

/**
 * Drives the side drawer: loads the signed-in user's profile (users.get) into its header, builds
 * its menu from R.menu.drawer_menu less the items the view hides, and opens an item's screen.
 */
class NavigationDrawerPresenter(private val view: NavigationDrawerView) {

    private var menuItems: List<MenuItem>? = null
    private var menuListener: (() -> Unit)? = null

    private val callback = object : DrawerAdapter.Callback {
        override fun menuItems(): List<MenuItem> = menuItems.orEmpty()

        override fun setOnMenuChanged(listener: (() -> Unit)?) {
            menuListener = listener
        }
    }

    fun menuCallback(): DrawerAdapter.Callback = callback

    fun isMenuInitialized(): Boolean = menuItems != null

    fun onViewInflated() {
        reloadMenu()
        reloadProfile()
    }

    /** Builds the menu again and tells the adapter. */
    fun reloadMenu() {
        val menu = view.inflateMenu(R.menu.drawer_menu)
        val items = ArrayList<MenuItem>(menu.size())
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            item.isVisible = view.shouldShowMenuItem(item.itemId)
            items.add(item)
        }
        menuItems = items
        menuListener?.invoke()
    }

    /** Loads the signed-in user's profile into the header; nothing while nobody is signed in. */
    fun reloadProfile() {
        val auth = AuthProvider.get()
        if (!auth.isAuthorized()) return
        val request = UsersGet(auth.currentUserId().toInt())
        request.param("fields", "photo_100,domain,image_status")
        view.addDisposable(request.toUiObservable().subscribeBy { view.bindProfile(it) })
    }

    /** The header and the profile item open the account screen, the settings item the address. */
    fun onItemSelected(itemId: Int) {
        when (itemId) {
            R.id.page_link_profile -> view.withNavigationDelegate { AccountFragment.newBuilder().open(it.activity) }
            R.id.page_link_settings -> view.withNavigationDelegate { SettingsDomainFragment.Builder().open(it.activity) }
        }
    }

    /** The theme changed: the icons take the new theme's tint. */
    fun onThemeToggled() {
        view.refreshColors()
    }
}
