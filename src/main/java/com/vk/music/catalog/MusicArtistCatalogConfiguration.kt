/*
 * Sets up a music artist's catalog screen by loading it with one API request keyed by the artist
 * id and choosing view holders for artist video and artist banner blocks. Every other block type,
 * and every other view type for those two, goes to the base configuration's holders. The artist id
 * is the only state, and it is written to a Serializer and read back by CREATOR in the same order.
 */
package com.vk.music.catalog

import com.facebook.imagepipeline.request.BasePostprocessor
import com.vk.api.base.ApiRequestUtils
import com.vk.catalog2.core.VkCatalogConfiguration
import com.vk.catalog2.core.api.dto.CatalogCatalog
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.api.methods.CatalogGetArtist
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.ViewParams
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.catalog2.core.holders.common.UnknownHolder
import com.vk.catalog2.core.holders.music.artist.ArtistBannerHolder
import com.vk.catalog2.core.holders.video.VideoCardHolder
import com.vk.catalog2.core.holders.video.VideoSliderItemHolder
import com.vk.core.serialize.Serializer
import com.vk.im.R
import com.vk.music.binders.MusicBinderImpl

import io.reactivex.Observable

class MusicArtistCatalogConfiguration(private val artistId: String) : VkCatalogConfiguration() {

    /**
     * Position and value are not used, so each call builds a new CatalogGetArtist request from the
     * shared config params and the same artistId.
     */
    override fun loadCatalog(position: Int, value: String?): Observable<CatalogResponse<CatalogCatalog>> =
            ApiRequestUtils.toObservable(CatalogGetArtist(createConfigParams(), artistId))

    /**
     * This must stay in step with createFromSerializer, which reads exactly one string back.
     */
    override fun serializeTo(s: Serializer) {
        s.writeString(artistId)
    }

    override fun createViewHolder(
            dataType: CatalogDataType,
            viewType: CatalogViewType,
            block: UIBlock?,
            params: ViewParams
    ): CatalogHolder {
        return when(dataType) {
            CatalogDataType.DATA_TYPE_ARTIST_VIDEOS -> {
                when (viewType) {
                    CatalogViewType.SLIDER,
                    CatalogViewType.DOUBLE_STACKED_SLIDER -> {
                        // Both SLIDER and DOUBLE_STACKED_SLIDER artist-video blocks use the same
                        // small slider card layout, width and placeholder.
                        VideoCardHolder(VideoSliderItemHolder(R.layout.catalog_video_slider_small_item,
                                R.dimen.video_catalog_small_slider_content_item_width,
                                R.drawable.video_placeholder_64))
                    }
                    else -> {
                        super.createViewHolder(dataType, viewType, block, params)
                    }
                }
            }
            CatalogDataType.DATA_TYPE_ARTIST -> {
                when (viewType) {
                    CatalogViewType.BANNER -> {
                        // Without banner support an empty holder takes the block's place
                        if (params.isArtistBannerEnabled()) {
                            // The cast requires imageProcessor() to return a BasePostprocessor,
                            // and otherwise it throws ClassCastException when the holder is
                            // created.
                            ArtistBannerHolder(params.imageProcessor() as BasePostprocessor, params.playerModel(), MusicBinderImpl())
                        } else {
                            UnknownHolder()
                        }
                    }
                    else -> super.createViewHolder(dataType, viewType, block, params)
                }
            }
            else -> {
                super.createViewHolder(dataType, viewType, block, params)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Serializer.Creator<MusicArtistCatalogConfiguration> = object : Serializer.Creator<MusicArtistCatalogConfiguration> {
            override fun createFromSerializer(s: Serializer): MusicArtistCatalogConfiguration {
                // If the stored string reads back as null, the configuration gets an empty
                // artistId instead of null, so construction still succeeds.
                return MusicArtistCatalogConfiguration(s.readString() ?: "")
            }
            override fun newArray(i: Int): Array<MusicArtistCatalogConfiguration?> {
                // Returns an array of i null slots, as the Serializer.Creator contract requires
                // for array creation.
                return arrayOfNulls(i)
            }
        }
    }
}
