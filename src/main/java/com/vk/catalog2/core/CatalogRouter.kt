package com.vk.catalog2.core

import android.content.Context
import com.vk.catalog2.core.api.dto.CatalogFilterData
import com.vk.core.serialize.Serializer
import com.vk.dto.common.actions.ActionOpenUrl

/**
 * Перенаправляет выполнение различных действий внутри каталога.
 */
abstract class CatalogRouter : Serializer.StreamParcelableAdapter() {

    /**
     * Открыть новый каталог.
     *
     * @param catalogConfiguration - конфиг каталога.
     * @param sectionId - id секции каталога.
     * @param title - заголовок.
     */
    abstract fun openCatalog(ctx: Context, catalogConfiguration: CatalogConfiguration, sectionId: String, title: String)

    /**
     * Открыть экран по его названию.
     *
     * @param screen - название экрана.
     * @param ref - параметр ref.
     */
    abstract fun openScreen(ctx: Context, screen: String, ref: String)

    /**
     * Открыть ссылку из action.
     *
     * @param action - action.
     * @param ref - параметр ref.
     */
    abstract fun openUrl(ctx: Context, action: ActionOpenUrl, ref: String)

    /**
     * Shows the given filters; onFilterChanged receives a String whenever the chosen filter
     * changes.
     */
    abstract fun showFilters(ctx: Context, data: List<CatalogFilterData>, onFilterChanged: (String) -> Unit)
}
