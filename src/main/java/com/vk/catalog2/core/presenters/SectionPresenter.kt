package com.vk.catalog2.core.presenters

import com.vk.catalog2.core.ItemStyle
import com.vk.catalog2.core.api.SectionLoader
import com.vk.catalog2.core.api.dto.CatalogBlock
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockList
import io.reactivex.Observable

/** Pages the items of one block (a slider) through [loader]; [itemStyle] makes them blocks. */
class SectionPresenter(
    private val loader: SectionLoader<CatalogBlock>,
    private val itemStyle: ItemStyle,
) : PagedBlocksPresenter<CatalogBlock>(emptyList()) {

    /** The block whose items are paged; set by the holder that shows it. */
    var blockId: String? = null

    override fun load(next: String?, limit: Int): Observable<CatalogResponse<CatalogBlock>> = loader.load(blockId, next, limit)

    override fun toBlocks(data: CatalogBlock): List<UIBlock> =
        itemStyle.buildBlocks(data, data.badgeBlock(), null, null).flatMap { (it as? UIBlockList)?.blocks ?: listOf(it) }
}
