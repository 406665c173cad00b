package com.vk.catalog2.core.presenters;

/** Loads a catalog's blocks for its screen; a configuration makes and binds it. */
public interface CatalogPresenter {
}
