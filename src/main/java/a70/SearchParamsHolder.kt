package a70

import com.vk.dto.common.SearchParams
import r40.CatalogFactoryParams

/** Holds a screen's search filters, made once by [factory]. */
class SearchParamsHolder(factory: () -> SearchParams) : CatalogFactoryParams {
    private val params = factory()

    override fun searchParams(): SearchParams = params
}
