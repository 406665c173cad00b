package com.vk.catalog2.core.ui.recycler;

/** Makes the recycler views of a catalog screen. */
public interface CatalogRecyclerFactory {
}
