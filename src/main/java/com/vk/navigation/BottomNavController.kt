/*
 * Inflates the tab menu into the bar and maps each item id to the root fragment class of its tab,
 * in bar order. A tap and a repeated tap on an item both report onTabClicked. switchToTab moves
 * the highlight and asks the listener to open the tab, while setSelectedTab only moves the
 * highlight. release drops the listener and unhooks the bar, after which taps reach nothing.
 */
package com.vk.navigation

import android.view.MenuItem
import com.vk.core.fragments.BaseFragment
import com.vk.core.view.BottomMenuView
import com.vk.im.R
import com.vk.im.ui.DialogsScreenFragment
import com.vk.im.ui.calls.ImCallsFragment
import com.vk.im.ui.settings.ImSettingsMainFragmentMultiaccount

/**
 * The messenger's bottom tabs: one root screen to each item of the bar's menu. A tap on an item
 * goes to the listener; the navigation tells back which tab is selected.
 */
class BottomNavController(private val menuView: BottomMenuView) {

    interface Listener {
        fun onTabSelected(fragment: Class<out BaseFragment>)
        fun openTab(fragment: Class<out BaseFragment>)
        fun onTabClicked(fragment: Class<out BaseFragment>)
    }

    /**
     * The insertion order makes dialogs the default tab and fixes the order that tabFragments
     * returns.
     */
    private val tabs: Map<Int, Class<out BaseFragment>> = linkedMapOf(
        R.id.tab_dialogs to DialogsScreenFragment::class.java,
        R.id.tab_calls to ImCallsFragment::class.java,
        R.id.tab_settings to ImSettingsMainFragmentMultiaccount::class.java
    )

    private var listener: Listener? = null

    init {
        menuView.inflateMenu(R.menu.im_bottom_navigation)
        menuView.setOnItemSelectedListener(object : BottomMenuView.OnItemSelectedListener {
            override fun onItemSelected(item: MenuItem): Boolean {
                // An item id with no tab is reported as not handled, and the listener hears
                // nothing.
                val tab = tabs[item.itemId] ?: return false
                listener?.onTabClicked(tab)
                return true
            }
        })
        menuView.setOnItemReselectedListener(object : BottomMenuView.OnItemReselectedListener {
            override fun onItemReselected(item: MenuItem) {
                tabs[item.itemId]?.let { listener?.onTabClicked(it) }
            }
        })
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun tabFragments(): List<Class<out BaseFragment>> = tabs.values.toList()

    /**
     * Compares exact classes, so a subclass of a tab's fragment does not count as a tab.
     */
    fun isTabFragment(fragment: BaseFragment?): Boolean = fragment != null && tabs.containsValue(fragment.javaClass)

    fun setSelectedTab(fragment: Class<out BaseFragment>) {
        // A class that is not a tab leaves the highlight where it is.
        tabs.entries.firstOrNull { it.value == fragment }?.let { menuView.setSelectedItem(it.key) }
    }

    fun selectDefaultTab() {
        switchToTab(tabs.values.first())
    }

    fun switchToTab(fragment: Class<out BaseFragment>) {
        setSelectedTab(fragment)
        listener?.openTab(fragment)
    }

    /**
     * No item stays highlighted, as while a screen outside the tabs is shown.
     */
    fun clearSelection() {
        menuView.clearSelection()
    }

    fun release() {
        listener = null
        menuView.setOnItemSelectedListener(null)
        menuView.setOnItemReselectedListener(null)
    }
}
