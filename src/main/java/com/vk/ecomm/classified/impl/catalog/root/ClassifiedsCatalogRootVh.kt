/*
 * Extends ClassifiedsListVh with a drawer or back button, drag-and-drop reordering, a switch
 * between list and grid layouts and an optional search field. The toolbar setup also connects the
 * drop controller to moveItem and attaches the drag controller to the list. This relies on the
 * base class creating list before it calls setupToolbar. A search here does not reload this list:
 * the typed text goes to the navigator, which opens a search screen.
 */
package com.vk.ecomm.classified.impl.catalog.root

import android.app.Activity
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.vk.ecomm.classified.impl.catalog.ClassifiedsListVh
import com.vk.im.R
import com.vk.navigation.NavigatorKeys
import com.vk.shoppingcenter.catalog.ShoppingCenterCatalogConfig
import xsna.CatalogNavigator
import xsna.CatalogRepository
import xsna.DragController
import xsna.DropController
import xsna.ListType
import xsna.ListTypeListener

/**
 * The classifieds catalog: the drawer's button when the screen offers the drawer, else the back
 * button; as its search's root, a search field whose query the [navigator] opens as a search
 * screen; rows moved by a drag, laid out as a list or a grid.
 */
class ClassifiedsCatalogRootVh(
    activity: Activity,
    private val navigator: CatalogNavigator,
    private val searchState: Boolean,
    private val drawerState: () -> Boolean,
    private val openDrawer: () -> Any?,
    arguments: Bundle?,
    fragmentManager: FragmentManager,
    connector: ListTypeListener,
    catalogRepository: CatalogRepository,
    private val dragController: DragController,
    private val dropController: DropController,
) : ClassifiedsListVh(activity, arguments, catalogRepository) {

    override fun setupToolbar(toolbar: Toolbar) {
        // drawerState is asked each time the view is built rather than fixed at construction.
        if (drawerState()) {
            toolbar.setNavigationIcon(R.drawable.ic_params_24)
            toolbar.setNavigationOnClickListener { openDrawer() }
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24)
            toolbar.setNavigationOnClickListener { activity.onBackPressed() }
        }
        // A drop moves the entry in the shared items list and tells the adapter, so the rows and
        // the data stay in step.
        dropController.setOnDrop(::moveItem)
        dragController.attach(list)
    }

    override fun addHeader(root: LinearLayout) {
        // Without the search state, no field is added.
        if (!searchState) return
        val hint = root.context.getString(R.string.classifieds_catalog_search_hint)
        val field = EditText(root.context).apply {
            id = R.id.search
            this.hint = hint
            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_SEARCH
        }
        field.setOnEditorActionListener { view, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { search ->
                if (search) {
                    val ref = arguments?.getString(NavigatorKeys.REF)
                    // Only trimmed, so blank input reaches the navigator as an empty string rather
                    // than null.
                    navigator.openSearch(activity, ShoppingCenterCatalogConfig(1, 0), ref, view.text.toString().trim(), hint, null)
                }
            }
        }
        root.addView(field)
    }

    /**
     * Swapping only the layout manager keeps the adapter and the items. GRID lays the rows out in
     * two columns.
     */
    fun onListTypeChanged(listType: ListType) {
        list.layoutManager = when (listType) {
            ListType.LIST -> LinearLayoutManager(activity)
            ListType.GRID -> GridLayoutManager(activity, 2)
        }
    }
}
