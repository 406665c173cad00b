/*
 * Shows a simpler catalog view whose root view holder can open the full
 * ClassifiedsCatalogFragment. Its arguments are read through a lazily built CatalogArguments, plus
 * an is_show_all flag written by Builder.showAll. createRootVh supplies an openCatalog callback.
 * That callback copies the owner, section, album, category and analytics data from these arguments
 * into a new full-catalog builder and opens it.
 */
package com.vk.ecomm.classified.impl.catalog

import android.app.Activity
import android.os.Bundle
import com.vk.ecomm.classified.impl.catalog.base.ClassifiedsBaseCatalogFragment
import com.vk.navigation.NavigatorKeys
import common.CatalogRouter
import common.MarketAnalytics

class ClassifiedsCatalogSimpleFragment : ClassifiedsBaseCatalogFragment(ClassifiedsCatalogSimpleRootVh::class.java) {
    /**
     * requireArguments throws when the fragment has no arguments, so arguments must be set before
     * the first access.
     */
    private val catalog by lazy { CatalogArguments(requireArguments()) }
    private val isShowAll
        get() = arguments?.getBoolean("is_show_all") ?: false

    override fun getContext(): Activity? {
        return activity
    }

    override fun createRootVh(savedInstanceState: Bundle?): ClassifiedsCatalogSimpleRootVh {
        return ClassifiedsCatalogSimpleRootVh(
            activity = requireActivity(),
            opener = CatalogRouter(this),
            args = arguments,
            isShowAll = isShowAll,
            openCatalog = { query, category ->
                val builder = ClassifiedsCatalogFragment.Builder()
                query?.let { builder.withQuery(it) }
                catalog.ownerId()?.also { builder.setQuery(query = "search_storefront").withOwner(it) }
                catalog.sectionId()?.also { builder.withSection(it.toLong()) }
                catalog.albumId()?.also { builder.withAlbum(it.toLong()) }
                category?.let {
                    builder.withCategory(it)
                }
                catalog.analyticsParams()?.analyticsRef()?.let { listName ->
                    MarketAnalytics.trackCatalogOpen(
                        ownerId = catalog.ownerId()?.value,
                        trackingData = catalog.analyticsParams()?.trackingData(),
                        ref = listName
                    )
                }
                catalog.analyticsParams()?.let {
                    builder.withAnalyticsParams(it)
                }
                builder
                    .enableFilters()
                    .openFrom(this)
            },
            fragmentManager = this
        )
    }

    class Builder : ClassifiedsBaseCatalogFragment.Builder(ClassifiedsCatalogSimpleFragment::class.java) {
        private val catalogConfig = CatalogArguments(args)

        fun showAll(): Builder {
            args.putBoolean("is_show_all", true)
            return this
        }

        fun setQuery(query: String): Builder {
            catalogConfig.putQuery(query)
            return this
        }

        fun setSource(source: String?): Builder {
            // A null source leaves the arguments untouched.
            source?.let { args.putString(NavigatorKeys.SOURCE, it) }
            return this
        }

        fun setFilterEnabled(isFilterEnabled: Boolean): Builder {
            catalogConfig.putFilterEnabled(isFilterEnabled)
            return this
        }

        fun setRef(ref: String?): Builder {
            // Unlike setSource, this writes a null ref as well.
            args.putString(NavigatorKeys.REF, ref)
            return this
        }
    }

    companion object
}
