/*
 * Provides the global search fragment for videos. It builds a SearchVideosCatalogConfig from the
 * activity, the arguments and a FragmentHost wrapping this fragment, and the base class caches
 * that config.
 */
package com.vk.search.ui.catalog

import android.os.Bundle

import com.vk.catalog2.core.fragment.BaseCatalogFragment

import configs.CatalogConfig

import host.FragmentHost

import videos.SearchVideosCatalogConfig

class SearchGlobalVideosCatalogFragment : GlobalSearchCatalogFragment(SearchVideosCatalogConfig::class.java) {
    override fun createConfig(): CatalogConfig {
        // requireActivity and requireArguments throw IllegalStateException if the fragment is
        // detached or has no arguments bundle.
        val activity = requireActivity()
        val host = FragmentHost(this)
        val bundle = requireArguments()
        // the first constructor parameter keeps its default value
        return SearchVideosCatalogConfig(arguments = bundle, activity = activity, host = host)
    }

    override fun getTypedConfig(savedInstanceState: Bundle?): SearchVideosCatalogConfig {
        // The cast holds as long as cachedConfig was filled by createConfig.
        return getConfig(savedInstanceState) as SearchVideosCatalogConfig
    }

    class SearchGlobalVideosCatalogFragmentFactory : BaseCatalogFragment.Builder(SearchGlobalVideosCatalogFragment::class.java)
}
