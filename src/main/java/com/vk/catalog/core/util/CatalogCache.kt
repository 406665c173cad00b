package com.vk.catalog.core.util

/** The cache an older catalog keeps its loaded blocks in, for the catalog's cache lifetime. */
open class CatalogCache
