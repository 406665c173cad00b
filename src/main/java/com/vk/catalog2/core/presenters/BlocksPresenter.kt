package com.vk.catalog2.core.presenters

import com.vk.catalog2.core.ItemStyle
import com.vk.catalog2.core.api.SectionLoader
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.api.dto.CatalogSection
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockList
import io.reactivex.Observable
import shared.CatalogEventBus

/**
 * Pages a section's blocks through [loader], each block of the answer made into shown blocks by
 * [itemStyle]; it starts from the blocks of [list], and loads the first page itself when [needsLoad].
 */
class BlocksPresenter(
    private val loader: SectionLoader<CatalogSection>,
    private val itemStyle: ItemStyle,
    val events: CatalogEventBus,
    list: UIBlockList?,
    val needsLoad: Boolean,
) : PagedBlocksPresenter<CatalogSection>(list?.blocks.orEmpty()) {

    val startFrom: String? = list?.nextFrom

    override fun load(next: String?, limit: Int): Observable<CatalogResponse<CatalogSection>> = loader.load(null, next, limit)

    override fun toBlocks(data: CatalogSection): List<UIBlock> = data.blocks.flatMap { itemStyle.buildBlocks(it, it.badgeBlock(), null, null) }
}
