package com.vk.catalog2.core.api

import com.vk.catalog2.core.api.dto.CatalogResponse
import io.reactivex.Observable

/** Loads a page of a catalog's [T] from [from] on, at the [next] key, [limit] items long. */
interface SectionLoader<T> {
    fun load(from: String?, next: String?, limit: Int?): Observable<CatalogResponse<T>>
}
