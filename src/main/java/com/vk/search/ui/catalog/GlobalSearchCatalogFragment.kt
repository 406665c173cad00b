/*
 * Serves as the base for search catalog fragments that keep one CatalogConfig per instance and
 * forward query and search-action events to the root view holder. Subclasses supply createConfig
 * and a typed getTypedConfig, which createRootVh calls. getConfig reuses the cached config only
 * when the fragment is being restored.
 */
package com.vk.search.ui.catalog

import android.os.Bundle

import com.vk.catalog2.core.fragment.BaseCatalogFragment

import configs.CatalogConfig


import query.QueryListener

import searchholders.SearchActionHolder
import searchholders.SearchQueryHolder

abstract class GlobalSearchCatalogFragment(
    rootVhClass: Class<out CatalogConfig>,
) : BaseCatalogFragment<CatalogConfig>(rootVhClass as Class<CatalogConfig>), QueryListener {
    var searchQuery: String = ""
    var cachedConfig: CatalogConfig? = null

    /**
     * A fresh start (null bundle) always builds a new config and replaces the cache; reuse
     * requires both saved state and an existing cached config.
     */
    open fun getConfig(savedInstanceState: Bundle?): CatalogConfig {
        val configTemp = cachedConfig
        return if (savedInstanceState != null && configTemp != null) {
            configTemp
        } else {
            val newConfig = createConfig()
            cachedConfig = newConfig
            newConfig
        }
    }

    abstract fun createConfig(): CatalogConfig

    abstract fun getTypedConfig(savedInstanceState: Bundle?): CatalogConfig

    override fun createRootVh(savedInstanceState: Bundle?): CatalogConfig = getTypedConfig(savedInstanceState)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarEnabled(false)
    }

    override fun onQueryChanged(query: String, force: Boolean) {
        // Ignores a repeated query and, before the root holder exists, does not store the query
        // either; force is never consulted.
        if (searchQuery != query && rootVh() != null) {
            searchQuery = query
            (rootVh() as? SearchQueryHolder)?.setQuery(query, null)
        }
    }

    override fun onSearchAction() {
        (rootVh() as? SearchActionHolder)?.onSearchAction()
    }
}
