package com.vk.catalog.core

/** The part of an older catalog that acts on its blocks; each catalog supplies its own. */
interface CatalogController
