/*
 * Root classifieds catalog screen. createRootVh builds a ClassifiedsCatalogRootVh, restoring the
 * search and drawer state from the saved bundle through CatalogStateHelper, and
 * onSaveInstanceState writes that state back through the same helper. List-type events go to the
 * presenter when it is the root holder. The nested Builder adds search settings to the fragment
 * arguments, and DrawerNavigator makes every search open a ClassifiedsCatalogSimpleFragment.
 */
package com.vk.ecomm.classified.impl.catalog.root

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.CatalogStateHelper
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.search.SearchStatsLoggingInfo
import com.vk.ecomm.classified.impl.catalog.base.CatalogArgs
import com.vk.ecomm.classified.impl.catalog.base.ClassifiedsBaseCatalogFragment
import com.vk.ecomm.classified.impl.catalog.simple.ClassifiedsCatalogSimpleFragment
import xsna.ActivityProvider
import xsna.CatalogNavigator
import xsna.CatalogRepository
import xsna.ClassifiedsComponent
import xsna.DragDropComponent
import xsna.ListTypeEvent
import xsna.ListTypeListener
import xsna.component
import xsna.componentOf
import xsna.components
import xsna.hasDrawerEntryPoint
import xsna.isSearchRoot
import xsna.openNavigationDrawer

class ClassifiedsCatalogFragment :
    ClassifiedsBaseCatalogFragment(ClassifiedsCatalogRootVh::class.java), ListTypeListener,
    ActivityProvider {

    /**
     * The same helper both restores state in createRootVh and saves it in onSaveInstanceState.
     */
    private val stateHelper = CatalogStateHelper()

    /**
     * Resolved once, when the fragment is constructed, and then handed to the root holder.
     */
    private val _catalogRepository: CatalogRepository =
        component(components(this), ClassifiedsComponent::class).catalogRepository()

    override fun createRootVh(savedInstanceState: Bundle?): ClassifiedsCatalogRootVh {
        val searchState = stateHelper.restoreSearchState(savedInstanceState, isSearchRoot)
        // hasDrawerEntryPoint and isResumed are passed as function references, so the helper can
        // call them itself rather than receiving fixed values.
        val drawerState = stateHelper.restoreDrawerState(
            savedInstanceState,
            this::hasDrawerEntryPoint,
            this::isResumed
        )

        // The drag and drop controllers are both taken from the DragDropComponent found through
        // components(this).
        val dragController = componentOf(components(this), DragDropComponent::class.java).dragController()
        val dropController = componentOf(components(this), DragDropComponent::class.java).dropController()

        // The root holder gets the child fragment manager, so any fragment it adds belongs to this
        // fragment, and it also receives this fragment as its connector.
        return ClassifiedsCatalogRootVh(
            activity = requireActivity(),
            navigator = DrawerNavigator(this),
            searchState = searchState,
            drawerState = drawerState,
            openDrawer = this::openNavigationDrawer,
            arguments = arguments,
            fragmentManager = childFragmentManager,
            connector = this,
            catalogRepository = _catalogRepository,
            dragController = dragController,
            dropController = dropController,
        )
    }

    override fun onListTypeEvent(event: ListTypeEvent) {
        // The event is ignored when there is no presenter or it is not the root holder.
        val presenter = presenter as? ClassifiedsCatalogRootVh ?: return
        presenter.onListTypeChanged(event.listType)
    }

    /**
     * Satisfies ActivityProvider by returning the host activity, which is null while the fragment
     * is not attached.
     */
    override fun getContext(): Activity? {
        return getActivity()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The base state is saved first, then the helper adds the search and drawer state to the
        // same bundle.
        super.onSaveInstanceState(outState)
        stateHelper.saveState(outState, isSearchRoot, hasDrawerEntryPoint)
    }

    class Builder : ClassifiedsBaseCatalogFragment.Builder(ClassifiedsCatalogFragment::class.java) {

        /**
         * Wraps the builder's args, so the search methods below change the arguments the fragment
         * is built with.
         */
        private val catalogBuilder = CatalogArgs(args)

        /**
         * Each method returns the builder through apply, so calls can be chained.
         */
        fun enableSearch() = apply { catalogBuilder.enableSearch() }

        fun disableSearch() = apply { catalogBuilder.disableSearch() }

        fun setQuery(query: String) = apply { catalogBuilder.setQuery(query) }
    }

    class DrawerNavigator(impl: FragmentImpl) : CatalogNavigator(impl) {

        override fun openSearch(
            context: Context,
            configuration: CatalogConfiguration,
            refFrom: String?,
            searchQuery: String?,
            searchHint: String?,
            searchStatsLoggingInfo: SearchStatsLoggingInfo?
        ) {
            // Opens search as a new simple catalog fragment with search on, passing only the query
            // and the ref.
            ClassifiedsCatalogSimpleFragment.Builder()
                .withSearch()
                .setSearchQuery(searchQuery)
                .setRef(refFrom)
                .open(context)
        }
    }
}
