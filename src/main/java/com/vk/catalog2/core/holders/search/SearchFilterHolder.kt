package com.vk.catalog2.core.holders.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.blocks.UIBlock

/**
 * The filter panel of a catalog search: shows the chosen parameters over the results and opens
 * the sheet to change them. [callback] hears whether the filter is back at its defaults.
 */
interface SearchFilterHolder {

    var callback: ((Boolean) -> Unit)?

    fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View

    /** Whether the filter takes part in the search. */
    fun isActive(): Boolean

    fun setBlock(block: UIBlock)

    fun onDestroy()

    /** Opens the sheet where the user changes the filter. */
    fun showFilters()

    fun setVisible(visible: Boolean)
}
