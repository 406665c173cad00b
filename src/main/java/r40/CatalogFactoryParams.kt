package r40

import com.vk.dto.common.SearchParams

/** What a catalog's search is made with: the filters the user set. */
interface CatalogFactoryParams {
    fun searchParams(): SearchParams
}
