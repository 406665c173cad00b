package com.vk.catalog2.core.api.dto

/** One page of a catalog answer: what it holds and the key of the next page (null or "" on the last). */
class CatalogResponse<T>(val data: T, val nextFrom: String?)
