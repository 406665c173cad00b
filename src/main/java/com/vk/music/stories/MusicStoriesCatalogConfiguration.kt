/*
 * Catalog configuration that loads the root catalog with CatalogGetCatalog and builds a paginated
 * section list holder for a block. The holder's presenter fetches sections through an inline
 * SectionLoader that delegates to loadSection. PaginationHelper drives that presenter. Nothing is
 * serialized, so CREATOR yields a fresh configuration.
 */
package com.vk.music.stories

import com.vk.catalog2.core.DefaultItemStyle
import com.vk.catalog2.core.ViewParams
import com.vk.catalog2.core.VkCatalogConfiguration
import com.vk.catalog2.core.api.SectionLoader
import com.vk.catalog2.core.api.dto.CatalogCatalog
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.api.dto.CatalogSection
import com.vk.catalog2.core.api.requests.CatalogGetCatalog
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.holders.containers.SectionListHolder
import com.vk.catalog2.core.presenters.BlocksPresenter
import com.vk.core.serialize.Serializer
import com.vk.lists.PaginationHelper

import io.reactivex.Observable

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

    override fun loadCatalog(count: Int, from: String?): Observable<CatalogResponse<CatalogCatalog>> {
        // The from cursor is not used; only count and the configuration parameters reach the
        // request.
        return CatalogGetCatalog(createConfigParams(), true, count).toUiObservable()
    }

    override fun createContainerHolder(block: UIBlock?, params: ViewParams): SectionListHolder {
        val sectionsLoader = object : SectionLoader<CatalogSection> {
            // The loader ignores ref and count and forwards only sectionId, keyed by the block's
            // id or by an empty string when block is null.
            override fun load(ref: String?, sectionId: String?, count: Int?): Observable<CatalogResponse<CatalogSection>> {
                return this@MusicStoriesCatalogConfiguration.loadSection(block?.blockId ?: "", sectionId)
            }
        }

        // Any block that is not a UIBlockList becomes null here, and that null case also sets the
        // presenter's final flag to true.
        val blockList = block as? UIBlockList

        val presenter = BlocksPresenter(sectionsLoader, DefaultItemStyle(), params.events, blockList, blockList == null)

        // The holder and the pagination helper share the same presenter instance, so pages loaded
        // by the helper are rendered by the holder.
        return SectionListHolder(this, PaginationHelper.createWithStartFrom(presenter), presenter, params)
    }

    override fun serializeTo(s: Serializer) {
    }
}
