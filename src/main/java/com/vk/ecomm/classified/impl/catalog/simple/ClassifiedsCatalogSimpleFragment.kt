/*
 * A fragment that shows a simple classified catalog and, when the user navigates from it, opens
 * the root catalog fragment with this screen's owner, category, region and analytics arguments.
 * The Builder fills the argument bundle that this fragment later reads through a lazily created
 * CatalogArgs and the show-all flag. The navigation callback receives an optional query and tab id
 * and builds a ClassifiedsCatalogFragment.Builder from them.
 */
package com.vk.ecomm.classified.impl.catalog.simple

import android.app.Activity
import android.os.Bundle
import com.vk.ecomm.classified.impl.catalog.base.CatalogArgs
import com.vk.ecomm.classified.impl.catalog.base.ClassifiedsBaseCatalogFragment
import com.vk.ecomm.classified.impl.catalog.root.ClassifiedsCatalogFragment
import com.vk.navigation.NavigatorKeys
import host.FragmentHost
import shared.ClassifiedsAnalytics

class ClassifiedsCatalogSimpleFragment : ClassifiedsBaseCatalogFragment(ClassifiedsSimpleCatalog::class.java) {

    class Builder : ClassifiedsBaseCatalogFragment.BaseBuilder(ClassifiedsCatalogSimpleFragment::class.java) {

        val catalogArgs = CatalogArgs(this.args)

        fun showAll() = this.also {
            this.args.putBoolean(KEY_IS_SHOW_ALL, true)
        }

        fun query(q: String?) = this.apply {
            catalogArgs.setQuery(q)
        }

        fun source(source: String?) = this.apply {
            // A null source leaves any previously set source value untouched rather than clearing
            // it.
            if (source != null) {
                args.putString(NavigatorKeys.SOURCE, source)
            }
        }

        fun refresh(refresh: Boolean) = this.apply {
            catalogArgs.setRefresh(refresh)
        }

        fun referrer(source: String) = this.apply {
            args.putString(NavigatorKeys.REFERRER, source)
        }
    }

    /**
     * Lazy, so requireArguments runs only on first use, after the arguments are attached; calling
     * it during construction would throw.
     */
    private val catalogArgsLazy = lazy { CatalogArgs(requireArguments()) }

    override fun getContext(): Activity? =
        activity

    override fun createCatalog(savedInstanceState: Bundle?): ClassifiedsSimpleCatalog {
        return ClassifiedsSimpleCatalog(
            context = requireActivity(),
            tabs = FragmentHost(this),
            arguments = arguments,
            isShowAll = isShowAll(),
            navigationSource = { q, tabId ->
                ClassifiedsCatalogFragment.Builder().apply {
                    q?.let { query(it) }
                    // An owner id also fixes the source to "search_storefront" for the opened
                    // catalog.
                    catalogArgs().ownerId()?.let { source("search_storefront").ownerId(it) }
                    catalogArgs().categoryId()?.let { categoryId(it.toLong()) }
                    catalogArgs().regionId()?.let { regionId(it.toLong()) }
                    tabId?.let { tab(it) }
                    // Report the navigation only when the analytics params carry a label.
                    catalogArgs().analyticsParams()?.let { params ->
                        params.label?.let {
                            ClassifiedsAnalytics.trackNavigation(
                                ownerId = catalogArgs().ownerId()?.value,
                                source = catalogArgs().analyticsParams()?.typeRefSource,
                                addId = it,
                            )
                        }
                    }
                    // The analytics params are forwarded whether or not they carry a label, so
                    // only the tracking call above depends on it.
                    catalogArgs().analyticsParams()?.let { analyticsParams(it) }
                }.navigator().open(this@ClassifiedsCatalogSimpleFragment)
            },
            fragment = this,
        )
    }

    private fun isShowAll(): Boolean {
        // Both missing arguments and an absent key give false.
        return arguments?.getBoolean(KEY_IS_SHOW_ALL) ?: false
    }

    private fun catalogArgs() = catalogArgsLazy.value

    companion object {

        private const val KEY_IS_SHOW_ALL = "is_show_all"
    }
}
