/*
 * Builds its search field in code and adds it as the collapsible action view of a new menu item.
 * Visibility and expanded state set before setupMenu are kept in fields and applied once the item
 * exists; set after, they act on the item at once. Closing the field empties it before the toggle
 * listener hears of the close.
 */
package com.syvitix.android.ui

import android.app.Activity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import com.vk.im.R

/**
 * The search item of a screen's toolbar menu: a search field that tells the [listener] of each
 * change and submit of the query, and the [SearchToggleListener] of each opening and closing.
 */
class SearchMenuHelper(private val activity: Activity, private val listener: QueryListener) {

    interface QueryListener {
        fun onQuerySubmit(query: String)

        fun onQueryChange(query: String)

        fun onQueryAction(query: String)
    }

    fun interface SearchToggleListener {
        fun onSearchToggle(open: Boolean)
    }

    private var item: MenuItem? = null
    private var searchView: SearchView? = null
    private var expandedByDefault = false
    private var searchEnabled = true
    private var toggleListener: SearchToggleListener? = null

    fun setupMenu(menu: Menu, inflater: MenuInflater) {
        val view = SearchView(activity)
        view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // A submit reaches the listener twice, as a submit and then as an action, in that
                // order.
                listener.onQuerySubmit(query)
                listener.onQueryAction(query)
                // Returning true tells SearchView the submit was handled, so it does not launch a
                // search of its own.
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                listener.onQueryChange(newText)
                return true
            }
        })
        val searchItem = menu.add(Menu.NONE, R.id.search, Menu.NONE, R.string.search)
        searchItem.setIcon(R.drawable.ic_search_outline_24)
        searchItem.actionView = view
        // Shown on the toolbar as an icon that expands into the field, so the expand and collapse
        // callbacks below fire.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                toggleListener?.onSearchToggle(true)
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Emptied first, so a reopened field starts with no query.
                view.setQuery("", true)
                toggleListener?.onSearchToggle(false)
                return true
            }
        })
        item = searchItem
        searchView = view
        // Applies any setSearchEnabled or setExpandedByDefault call made before the menu existed.
        searchItem.isVisible = searchEnabled
        if (expandedByDefault) {
            searchItem.expandActionView()
        }
    }

    fun setExpandedByDefault(expanded: Boolean) {
        expandedByDefault = expanded
        if (expanded) {
            // Before setupMenu the item is null and only the flag is stored; passing false does
            // not collapse an open field.
            item?.expandActionView()
        }
    }

    fun setSearchEnabled(enabled: Boolean) {
        searchEnabled = enabled
        item?.isVisible = enabled
    }

    fun setSearchToggleListener(listener: SearchToggleListener?) {
        toggleListener = listener
    }

    /**
     * Empty until setupMenu has made the field.
     */
    fun getQuery(): String = searchView?.query?.toString().orEmpty()
}
