/*
 * Creates its search field and menu item in onCreateOptionsMenu, which adds nothing when there is
 * no activity or menu. Each submit reaches the listener twice, as a submit and then a confirm; a
 * null text change is passed on as an empty string. setExpanded acts only once the item exists.
 */
package com.syvitix.android.ui

import android.app.Activity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import com.vk.im.R

/**
 * The search action of a screen's toolbar: a field that opens from the action, tells [listener]
 * what the user types and submits, and tells the toggle listener when it opens or closes.
 */
class SearchViewWrapper(private val activity: Activity?, private val listener: SearchListener) {

    interface SearchListener {
        fun onQueryTextSubmit(query: String?)

        fun onQueryTextChange(query: String)

        fun onQueryConfirm(query: String?)
    }

    interface OnSearchToggleListener {
        fun onSearchToggled(listShowing: Boolean)
    }

    private var toggleListener: OnSearchToggleListener? = null
    private var item: MenuItem? = null

    fun setOnSearchToggleListener(listener: OnSearchToggleListener?) {
        toggleListener = listener
    }

    fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater) {
        // Returning here leaves item null, so later setExpanded calls do nothing.
        val context = activity ?: return
        menu ?: return
        val searchView = SearchView(context)
        searchView.queryHint = context.getString(R.string.search)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                listener.onQueryTextSubmit(query)
                listener.onQueryConfirm(query)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // SearchView may pass null here, but the listener takes a non-null string, so null
                // becomes empty.
                listener.onQueryTextChange(newText.orEmpty())
                return true
            }
        })
        item = menu.add(R.string.search).apply {
            setIcon(R.drawable.ic_search_outline_24)
            actionView = searchView
            // A collapsible action view, so expand and collapse reach the toggle listener; closing
            // leaves the typed query in place.
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    toggleListener?.onSearchToggled(true)
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    toggleListener?.onSearchToggled(false)
                    return true
                }
            })
        }
    }

    fun setExpanded(expanded: Boolean) {
        // Before the menu is created the request is dropped, not kept for later.
        val action = item ?: return
        if (expanded) action.expandActionView() else action.collapseActionView()
    }
}
