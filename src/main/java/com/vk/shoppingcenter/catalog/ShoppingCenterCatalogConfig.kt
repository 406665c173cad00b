/*
 * Configures a catalog laid out as a grid. It builds divider decorations from the column count and
 * gap size, sets the spans of base-link banners and grids, and picks image URLs by a cell width
 * derived from the screen width. Blocks of any other data type fall back to the parent
 * configuration at each step. The two constructor values are the whole persisted state:
 * serializeTo writes them and CREATOR reads them back in the same order.
 */
package com.vk.shoppingcenter.catalog

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog2.core.VkCatalogConfiguration
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.api.requests.CatalogGetRequest
import com.vk.catalog2.core.blocks.UIBlockBaseLinkBanner
import com.vk.catalog2.core.blocks.UIBlockBaseLinkDynamicGrid
import com.vk.catalog2.core.ui.DividerDecoration
import com.vk.catalog2.core.ui.view.GridDividerDecoration
import io.reactivex.Observable

class ShoppingCenterCatalogConfig(private val columnCount: Int, private val gapSize: Int) : VkCatalogConfiguration() {

    /**
     * Section spacing reuses the same grid divider that createDividerDecoration builds.
     */
    override fun getSectionDecoration(): RecyclerView.ItemDecoration {
        return createDividerDecoration()
    }

    override fun loadCatalog(page: Int, section: String?): Observable<CatalogResponse<com.vk.catalog2.core.api.dto.CatalogCatalog>> {
        val params = createConfigParams()
        return CatalogGetRequest(params).toObservable()
    }

    /**
     * The write order must match CREATOR, which reads columnCount first and gapSize second;
     * swapping either side silently exchanges the two values.
     */
    override fun serializeTo(serializer: com.vk.core.serialize.Serializer) {
        serializer.writeInt(columnCount)
        serializer.writeInt(gapSize)
    }

    override fun createDividerDecoration(): DividerDecoration {
        return GridDividerDecoration(columnCount, gapSize)
    }

    override fun getBlockSpanCount(block: com.vk.catalog2.core.blocks.UIBlock): Int {
        if (block.dataType != CatalogDataType.DATA_TYPE_BASE_LINKS) {
            return super.getBlockSpanCount(block)
        }
        // A banner takes one span, and a dynamic grid takes one span per tag link, so its image
        // indices run from 0 to tagLinks.size - 1.
        return when (block.viewType) {
            CatalogViewType.BANNER -> 1
            CatalogViewType.GRID -> (block as UIBlockBaseLinkDynamicGrid).tagLinks.size
            else -> super.getBlockSpanCount(block)
        }
    }

    override fun getImageUrl(context: Context, index: Int, block: com.vk.catalog2.core.blocks.UIBlock): String? {
        if (block.dataType != CatalogDataType.DATA_TYPE_BASE_LINKS) {
            return super.getImageUrl(context, index, block)
        }
        // The width is computed before the view-type switch so that banner and grid both choose an
        // image variant by their on-screen cell width.
        val cellWidth = getCellWidth(context, block)
        return when (block.viewType) {
            CatalogViewType.BANNER -> (block as UIBlockBaseLinkBanner).link.image.getImageByWidth(cellWidth)?.url
            CatalogViewType.GRID -> (block as UIBlockBaseLinkDynamicGrid).tagLinks[index].image.getImageByWidth(cellWidth)?.url
            else -> super.getImageUrl(context, index, block)
        }
    }

    private fun getCellWidth(context: Context, block: com.vk.catalog2.core.blocks.UIBlock): Int {
        return when (block.viewType) {
            CatalogViewType.BANNER -> widthForColumns(context, 1)
            CatalogViewType.GRID -> widthForColumns(context, (block as UIBlockBaseLinkDynamicGrid).layout.columns.size)
            else -> super.getBlockSpanCount(block)
        }
    }

    /**
     * Integer division of screen pixels: 1080 px over 3 columns gives 360, and any remainder is
     * dropped.
     */
    private fun widthForColumns(context: Context, columns: Int): Int {
        return context.resources.displayMetrics.widthPixels / columns
    }

    /**
     * Fixed at three rows, whatever the value of columnCount.
     */
    override fun getRowCount(): Int {
        return 3
    }

    companion object {

        @JvmField
        val CREATOR: com.vk.core.serialize.Serializer.Creator<ShoppingCenterCatalogConfig> = object : com.vk.core.serialize.Serializer.Creator<ShoppingCenterCatalogConfig> {
            public override fun createFromSerializer(serializer: com.vk.core.serialize.Serializer): ShoppingCenterCatalogConfig {
                return ShoppingCenterCatalogConfig(
                        serializer.readInt(),
                        serializer.readInt()
                )
            }

            public override fun newArray(i: Int): Array<ShoppingCenterCatalogConfig?> {
                return arrayOfNulls(i)
            }
        }
    }

}
