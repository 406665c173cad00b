/*
 * Keeps three headers stacked in one FrameLayout and shows one at a time: the catalog row, the
 * section row or the search field. Callers reach the inner views through the getters to fill in
 * icons and titles. They then pick a header with a show method, and each show method goes through
 * one helper that sets the chosen view VISIBLE and the other two GONE. The catalog header shows
 * from construction on.
 */
package com.vk.core.dialogs.bottomsheet.modern.controller

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.view.search.ModernSearchView

/**
 * The head of a sheet: the catalog's header (icons at both ends, a title), a section's header (a
 * back icon, a title) or the search field; one shows at a time.
 */
class BottomSheetToolbarHolder(context: Context) {
    val view = FrameLayout(context)
    private val catalogHeader = Header(context)
    private val sectionHeader = Header(context)
    private val searchView = ModernSearchView(context).apply { applyDefaultStyle(); applyDefaultBehavior() }

    init {
        // All three are added to the frame before the first show call, so showing a header only
        // changes visibility and never adds or removes views.
        listOf(catalogHeader.row, sectionHeader.row, searchView).forEach { view.addView(it) }
        showCatalogHeader()
    }

    fun catalogLeftIcon(): ImageView = catalogHeader.left
    fun catalogRightIcon(): ImageView = catalogHeader.right
    fun catalogTitle(): TextView = catalogHeader.title
    fun catalogSecondaryView(): View = catalogHeader.secondary
    fun sectionLeftIcon(): ImageView = sectionHeader.left
    fun sectionTitle(): TextView = sectionHeader.title
    fun sectionSecondaryView(): View = sectionHeader.secondary
    fun searchView(): ModernSearchView = searchView

    fun showCatalogHeader() = show(catalogHeader.row)

    fun showSectionHeader() = show(sectionHeader.row)

    fun showSearchHeader() = show(searchView)

    /** Leaves the search field; true when it was shown. */
    fun closeSearch(): Boolean {
        if (searchView.visibility != View.VISIBLE) return false
        searchView.setQuery("")
        // Only the search field is hidden here and neither header is shown again, so after a true
        // result the caller picks the next header with a show method.
        searchView.visibility = View.GONE
        return true
    }

    private fun show(shown: View) {
        listOf(catalogHeader.row, sectionHeader.row, searchView).forEach { it.visibility = if (it === shown) View.VISIBLE else View.GONE }
    }

    private class Header(context: Context) {
        val left = ImageView(context)
        val title = TextView(context)
        val secondary = TextView(context)
        val right = ImageView(context)
        val row = LinearLayout(context).also {
            it.gravity = Gravity.CENTER_VERTICAL
            it.addView(left)
            // Width 0 with weight 1 gives the title all the row width that the icons and the
            // secondary view leave.
            it.addView(title, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            it.addView(secondary)
            it.addView(right)
        }
    }
}
