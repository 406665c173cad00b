package searchholders

import com.vk.catalog2.core.api.search.CatalogGetSearchAll

/** A holder that shows the results of a search query; [entryMethod] tells how the query came (null: not known). */
interface SearchQueryHolder {
    fun setQuery(query: String, entryMethod: CatalogGetSearchAll.EntryMethod?)
}
