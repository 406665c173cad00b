/*
 * Opens a "show all" catalog screen for one market section and reports the transition to tracking.
 * The Builder writes the section, its configuration and its title into the navigation arguments.
 * withParams can add the previous catalog type, the screen id and the slide index.
 * fillUiTrackingScreen reads these values back and adds a marketplace-item event with the
 * section-transition subtype. This means the values must be passed through the Builder for the
 * tracking event to carry them.
 */
package com.vk.shoppingcenter.catalog

import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.fragment.CatalogShowAllFragment
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.navigation.Navigator
import com.vk.stat.scheme.SchemeStat
import xsna.ArgKeys

class MarketCatalogShowAllFragment : CatalogShowAllFragment() {

    class Builder(
        configuration: CatalogConfiguration,
        sectionId: String?,
        marketCatalogSection: String?,
        sectionTitle: String?
    ) : Navigator(MarketCatalogShowAllFragment::class.java) {

            init {
            args.putString(ArgKeys.MARKET_CATALOG_SECTION, marketCatalogSection)
            args.putString(ArgKeys.SECTION_ID, sectionId)
            // The catalog configuration is stored as a nested Bundle built by toBundle.
            args.putBundle(ArgKeys.CATALOG_CONFIGURATION, configuration.toBundle())
            args.putString(ArgKeys.TITLE, sectionTitle)
        }

        fun withParams(
            previousCatalogType: String?,
            screenId: String?,
            shallowSectionIndex: Int?,
        ): Builder {
            // A null value writes no key, so the argument stays absent instead of being stored as
            // null.
            previousCatalogType?.let {
                args.putString(ArgKeys.PREVIOUS_CATALOG_TYPE, it)
            }
            screenId?.let {
                args.putString(ArgKeys.SCREEN_ID, it)
            }
            shallowSectionIndex?.let {
                args.putInt(ArgKeys.INDEX_IN_SLIDE, it)
            }
            return this
        }
    }

    override fun fillUiTrackingScreen(screen: UiTrackingScreen) {
        super.fillUiTrackingScreen(screen)
        val subtype = SchemeStat.TypeMarketMarketplaceItem.Subtype.TRANSITION_TO_SECTION
        val previousCatalogType = arguments?.getString(ArgKeys.PREVIOUS_CATALOG_TYPE)
        val screenId = arguments?.getString(ArgKeys.SCREEN_ID)
        // Bundle.getInt returns 0 when the key is missing, so indexInSlide is 0 when no index was
        // passed, and null only when there are no arguments at all.
        val indexInSlide = arguments?.getInt(ArgKeys.INDEX_IN_SLIDE)
        screen.addTypeItem(
            SchemeStat.TypeMarketMarketplaceItem(
                subtype = subtype, previousCatalogType = previousCatalogType,
                screenId = screenId, indexInSlide = indexInSlide
            )
        )
    }
}
