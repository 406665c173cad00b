package com.vk.catalog.core.containers

import com.vk.catalog.core.Catalog
import com.vk.catalog.core.R

/** A search suggestion as a row of a list. */
class SearchSuggestionListContainer(catalog: Catalog) : SearchSuggestionContainer(catalog, R.layout.catalog_link_list_item)
