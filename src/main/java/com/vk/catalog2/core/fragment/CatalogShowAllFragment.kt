package com.vk.catalog2.core.fragment

import android.os.Bundle
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.navigation.NavigatorKeys
import xsna.ArgKeys

/**
 * All of one catalog section, opened from a catalog by its section id: the section's blocks under
 * its title, loaded with the catalog configuration the arguments carry.
 */
open class CatalogShowAllFragment : BaseCatalogFragment<CatalogSectionFragment.SectionVh>(CatalogSectionFragment.SectionVh::class.java) {

    override fun createRootVh(savedInstanceState: Bundle?): CatalogSectionFragment.SectionVh {
        val args = Bundle(arguments?.getBundle(ArgKeys.CATALOG_CONFIGURATION) ?: Bundle())
        args.putString(NavigatorKeys.SECTION, arguments?.getString(ArgKeys.SECTION_ID))
        args.putString(NavigatorKeys.TITLE, arguments?.getString(ArgKeys.TITLE))
        return CatalogSectionFragment.SectionVh(args, requireActivity())
    }

    override fun fillTrackingScreen(screen: UiTrackingScreen) {
        fillUiTrackingScreen(screen)
    }

    open fun fillUiTrackingScreen(screen: UiTrackingScreen) {
    }
}
