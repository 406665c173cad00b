package com.vk.music.stories

import com.vk.catalog2.core.CatalogParams
import com.vk.catalog2.core.DefaultCatalogResponseHandler
import com.vk.catalog2.core.VkCatalogConfiguration
import com.vk.catalog2.core.api.CatalogDataLoader
import com.vk.catalog2.core.api.dto.CatalogCatalog
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.api.dto.CatalogSection
import com.vk.catalog2.core.api.requests.CatalogGetCatalog
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.holders.containers.PaginatedContainerHolder
import com.vk.catalog2.core.presenters.CatalogPaginatedPresenter
import com.vk.core.serialize.Serializer
import com.vk.lists.PaginationHelper

import io.reactivex.j

class MusicStoriesCatalogConfiguration : VkCatalogConfiguration() {



    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<MusicStoriesCatalogConfiguration> = object : Serializer.Creator<MusicStoriesCatalogConfiguration> {
            override fun createFromSerializer(s: Serializer): MusicStoriesCatalogConfiguration {
                return MusicStoriesCatalogConfiguration()
            }

            override fun newArray(i: Int): Array<MusicStoriesCatalogConfiguration?> {
                return arrayOfNulls(i)
            }
        }
    }

    /**
     * The from cursor is ignored, so the catalog always loads from the start; only count is
     * forwarded.
     */
    override fun loadCatalog(count: Int, from: String?): j<CatalogResponse<CatalogCatalog>> {
        return CatalogGetCatalog(createConfigParams(), true, count).toUiObservable()
    }

    override fun createContainerHolder(block: UIBlock?, params: CatalogParams): PaginatedContainerHolder {
        // The loader ignores ref and count and always requests the block's section id, falling
        // back to "" when block or its id is null.
        val sectionsLoader = object : CatalogDataLoader<CatalogSection> {
            override fun load(ref: String?, sectionId: String?, count: Int?): j<CatalogResponse<CatalogSection>> {
                return this@MusicStoriesCatalogConfiguration.loadSection(block?.getSectionId() ?: "", sectionId)
            }
        }

        // Blocks that are not a UIBlockList become null, so the presenter's last flag is true
        // exactly when no list was passed.
        val blockList = block as? UIBlockList

        val presenter = CatalogPaginatedPresenter(sectionsLoader, DefaultCatalogResponseHandler(), params.getEventsBus(), blockList, blockList == null)

        // Pagination is driven by the presenter through createWithStartFrom, so paging follows the
        // section loader above.
        return PaginatedContainerHolder(this, PaginationHelper.createWithStartFrom(presenter), presenter, params, false)
    }

    /**
     * Nothing is written; CREATOR returns a default configuration.
     */
    override fun writeToSerializer(s: Serializer) {
    }
}
