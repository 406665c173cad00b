/*
 * Hosts the classifieds catalog screen, whose root view holder is wired to this fragment as event
 * listener, drawer opener and owner of the section router. Back and drawer button visibility go
 * through a CatalogStateHelper: createRootVh restores them from the saved bundle and
 * onSaveInstanceState writes them back. onCatalogEvent passes event payloads to the root view
 * holder, and sections go to ClassifiedsCatalogSimpleFragment through CatalogOpener.
 */
package com.vk.ecomm.classified.impl.catalog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.CatalogStateHelper
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.search.SearchStatsLoggingInfo
import com.vk.ecomm.classified.impl.catalog.base.ClassifiedsBaseCatalogFragment
import common.CatalogComponent
import common.CatalogEvent
import common.CatalogEventListener
import common.CatalogRouter
import shared.ComponentHolders
import shared.Components
import common.ContextOwner
import xsna.hasDrawerEntryPoint
import common.isBackNavigationEnabled
import xsna.openNavigationDrawer

class ClassifiedsCatalogFragment : ClassifiedsBaseCatalogFragment(ClassifiedsCatalogRootVh::class.java), CatalogEventListener, ContextOwner {
    /**
     * Returns the hosting activity, which is null while the fragment is not attached.
     */
    override fun getContext(): Activity? {
        return activity
    }

    override fun onCatalogEvent(input: CatalogEvent) {
        // The payload is dropped when the root view holder is absent or of another type.
        val impl = getRootVh() as? ClassifiedsCatalogRootVh
        impl?.handleEvent(input.payload())
    }

    private val catalogDelegate = CatalogStateHelper()

    /**
     * Resolved once, when the fragment object is constructed and before createRootVh runs, then
     * handed to the root view holder.
     */
    private val fragmentComponent = Components.get(ComponentHolders.from(this), CatalogComponent::class).catalogDependencies()

    override fun createRootVh(savedInstanceState: Bundle?): ClassifiedsCatalogRootVh {
        val catalogState = catalogDelegate.restoreShowBackButton(savedInstanceState, isBackNavigationEnabled())
        // hasDrawerEntryPoint and isResumed are passed as function references, so the helper gets
        // accessors rather than values fixed at this moment.
        val sectionState = catalogDelegate.createDrawerButtonVisibility(
            savedInstanceState,
            this::hasDrawerEntryPoint,
            this::isResumed
        )
        return ClassifiedsCatalogRootVh(
            activity = requireActivity(),
            opener = CatalogOpener(this),
            catalogState = catalogState,
            sectionState = sectionState,
            openDrawerRef = this::openNavigationDrawer,
            args = arguments,
            fragmentManager = childFragmentManager,
            eventListener = this,
            fragmentComponent = fragmentComponent
        )
    }

    /**
     * Invoked when the activity may be temporarily destroyed, save the instance state here.
     *
     * @param outState Bundle in which to place your saved state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the back-navigation flag and the drawer entry point flag in the same bundle, for
        // createRootVh to restore after recreation.
        catalogDelegate.saveState(
            outState,
            isBackNavigationEnabled(),
            hasDrawerEntryPoint
        )
    }

    class CatalogOpener(fragmentTypeProvider: FragmentImpl): CatalogRouter(fragmentTypeProvider) {
        override fun openSection(
            context: Context,
            configuration: CatalogConfiguration,
            source: String?,
            ref: String?,
            query: String?,
            searchStatsLoggingInfo: SearchStatsLoggingInfo?
        ) {
            // The target is built from ref and source alone and always opens in show-all mode.
            ClassifiedsCatalogSimpleFragment
                .Builder()
                .showAll()
                .setRef(ref)
                .withSource(source)
                .open(context)
        }
    }

    class Builder : ClassifiedsBaseCatalogFragment.Builder(ClassifiedsCatalogFragment::class.java) {
        /**
         * Wraps the base builder's args bundle, so each method below writes its flag there.
         */
        private val catalogConfig = CatalogArguments(args)

        fun enableSearch(): Builder {
            catalogConfig.putSearchEnabled()
            return this
        }

        fun enableFilters(): Builder {
            catalogConfig.putShowFilters()
            return this
        }

        /**
         * The value is stored through putSearchContext, unlike the simple fragment's setQuery,
         * which uses putQuery.
         */
        fun setQuery(query: String): Builder {
            catalogConfig.putSearchContext(query)
            return this
        }
    }
}
