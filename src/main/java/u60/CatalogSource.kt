/*
 * Feeds a paged catalog search: PaginationHelper calls loadNext with an offset, load builds the
 * catalog.getSearchAll request, the response is cut down to its first section, and toBlocks turns
 * that section's blocks into UI blocks with the configuration's item style. query is state read on
 * every load, so it has to be set before paging starts; clear empties the presenter's blocks.
 */
package u60

import com.vk.api.base.ApiRequest
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.api.dto.CatalogSection
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.presenters.PagedBlocksPresenter
import com.vk.lists.PaginationHelper
import i40.CatalogEnvironment
import io.reactivex.Observable
import org.json.JSONObject
import r40.CatalogFactoryParams

/**
 * The pages of a catalog's search (catalog.getSearchAll) for [query] with the filters of [params],
 * within the configuration's section unless [allSections]; it starts from the blocks of [initial].
 */
class CatalogSource(
    private val params: CatalogFactoryParams,
    private val pageSize: Int,
    private val env: CatalogEnvironment,
    private val stateStore: SearchStateStore,
    private val allSections: Boolean,
    initial: UIBlockList?,
) : PagedBlocksPresenter<CatalogSection>(initial?.blocks.orEmpty()), PaginationHelper.PagedDataProviderWithOffset<CatalogResponse<CatalogSection>> {

    var query: String = ""

    override fun load(next: String?, limit: Int): Observable<CatalogResponse<CatalogSection>> {
        // The store is updated before each request, so its lastQuery follows every page loaded,
        // not only the first.
        stateStore.onSearch(query)
        val request = SearchRequest(query)
        if (!allSections) request.param("section", env.configuration().rootSectionId())
        val filters = params.searchParams()
        // Country and city go out only when the filters differ from their defaults.
        if (!filters.isDefault()) {
            request.param("country", filters.countryId)
            request.param("city", filters.cityId)
        }
        // next is null for the first page, so start_from is left out there.
        next?.let { request.param("start_from", it) }
        // The page is capped at pageSize: a limit of 50 with a pageSize of 20 asks for 20.
        request.param("count", minOf(limit, pageSize))
        return request.toUiObservable()
    }

    /**
     * The helper's offset is sent as the start_from cursor in text form, so 40 becomes "40".
     */
    override fun loadNext(offset: Int, helper: PaginationHelper): Observable<CatalogResponse<CatalogSection>> =
        load(offset.toString(), helper.pageSize)

    override fun toBlocks(data: CatalogSection): List<UIBlock> {
        val style = env.configuration().createItemStyle()
        return data.blocks.flatMap { style.buildBlocks(it, it.badgeBlock(), null, null) }
    }

    /** Drops the blocks shown. */
    fun clear() {
        blocks.clear()
        // onChanged is nullable, so listeners are told of the emptied list only when one is set.
        onChanged?.invoke()
    }

    private class SearchRequest(query: String) : ApiRequest<CatalogResponse<CatalogSection>>("catalog.getSearchAll") {
        init {
            param("query", query)
        }

        override fun parseResponse(r: JSONObject): CatalogResponse<CatalogSection> {
            // Only the first section of the response is read; a response with no sections makes
            // getJSONObject throw.
            val section = CatalogSection(r.getJSONObject("response").getJSONObject("catalog").getJSONArray("sections").getJSONObject(0))
            return CatalogResponse(section, section.nextFrom)
        }
    }
}
