package l60

import a60.CatalogAdapterFactory
import android.content.Context
import android.view.View
import i40.CatalogEnvironment
import r40.CatalogFactoryParams
import u60.CatalogSource

/**
 * A catalog's search: each new query (or a query whose filters changed) loads the blocks found
 * through [catalogSource] into the list [adapterFactory] makes. A blank query is searched only when
 * [Options.searchEmptyQuery], else its results are dropped when [Options.clearOnEmptyQuery].
 */
class SearchPresenter(
    private val catalogFactoryParams: CatalogFactoryParams,
    private val catalogSource: CatalogSource,
    private val adapterFactory: CatalogAdapterFactory,
    private val filtersController: CatalogEnvironment.FiltersController?,
    private val options: Options,
) {
    class Options(val searchEmptyQuery: Boolean, val clearOnEmptyQuery: Boolean)

    private var needsReload = false

    fun createView(context: Context): View = adapterFactory.createView(context)

    fun onQueryChanged(query: String) {
        val text = query.trim()
        if (text == catalogSource.query && !needsReload) return
        catalogSource.query = text
        needsReload = false
        when {
            text.isNotEmpty() || options.searchEmptyQuery -> adapterFactory.reload()
            options.clearOnEmptyQuery -> catalogSource.clear()
        }
    }

    /** Searches the current query again. */
    fun refreshForState() {
        if (catalogSource.query.isNotEmpty() || options.searchEmptyQuery) adapterFactory.reload()
    }

    /** The filters are back to their defaults: the next query searches without them. */
    fun clearFilters() {
        catalogFactoryParams.searchParams().reset()
        filtersController?.setParamsDefault(true)
        needsReload = true
    }

    fun setNeedsReload(needsReload: Boolean) {
        this.needsReload = needsReload
    }

    fun release() = adapterFactory.release()
}
