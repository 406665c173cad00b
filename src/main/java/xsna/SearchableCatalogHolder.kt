package xsna

import com.vk.catalog2.core.api.search.CatalogGetSearchAll

/** A catalog holder that shows what is found for a query; null or empty shows nothing. */
interface SearchableCatalogHolder {
    fun search(query: String?, entryMethod: CatalogGetSearchAll.EntryMethod?)
}
