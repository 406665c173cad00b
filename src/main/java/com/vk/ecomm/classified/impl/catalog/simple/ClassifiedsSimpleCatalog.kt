package com.vk.ecomm.classified.impl.catalog.simple

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.vk.ecomm.classified.impl.catalog.ClassifiedsListVh
import com.vk.ecomm.classified.impl.catalog.base.CatalogArgs
import com.vk.im.R
import host.FragmentHost
import xsna.ClassifiedsComponent
import xsna.component
import xsna.components

/**
 * A simple classifieds catalog: one query's classifieds, the back button when it shows all of a
 * section, and a filter action that hands its query and tab to [navigationSource], which opens the
 * full catalog.
 */
class ClassifiedsSimpleCatalog(
    context: Activity,
    tabs: FragmentHost,
    arguments: Bundle?,
    private val isShowAll: Boolean,
    private val navigationSource: (String?, String?) -> Unit,
    fragment: Fragment,
) : ClassifiedsListVh(context, arguments, component(components(tabs.fragment), ClassifiedsComponent::class).catalogRepository()) {

    override fun setupToolbar(toolbar: Toolbar) {
        if (isShowAll) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24)
            toolbar.setNavigationOnClickListener { activity.onBackPressed() }
        }
        toolbar.menu.add(R.string.classifieds_catalog_filters).setIcon(R.drawable.ic_filter_outline_24).setShowAsActionFlags(2).setOnMenuItemClickListener {
            navigationSource(query, arguments?.getString(CatalogArgs.TAB))
            true
        }
    }
}
