package com.vk.catalog2.core.ui;

/** The view of a catalog screen that a configuration decorates. */
public interface CatalogUi {
}
