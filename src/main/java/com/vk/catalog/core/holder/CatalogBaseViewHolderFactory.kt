/*
 * Maps a catalog block's type and layout to the view holder that renders it, and supplies each
 * combination's title resource and item decoration insets. createBlockHolder builds the outer
 * holder for a whole block: either a header, or a slider that is handed recycledViewPool and this
 * factory. createViewHolder builds holders for the items inside a block. For LINKS blocks,
 * getViewType and getDecoratorOffset both map slider layouts to SLIDER_LINK_SMALL and list layouts
 * to LIST_LINK_SMALL. Every other type or layout falls through to null or the shared empty Rect.
 */
package com.vk.catalog.core.holder

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.vk.catalog.core.CatalogResources
import com.vk.catalog.core.model.Block
import com.vk.catalog.core.model.BlockLayout
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ColorUtils

abstract class CatalogBaseViewHolderFactory : BlockViewConfig {

    /**
     * One pool handed to every SliderBlockHolder created by this factory instance.
     */
    val recycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * Item view kinds for link blocks. imagesSize is passed to the holder, and decoratorOffset is
     * returned as is by getDecoratorOffset, so that Rect instance is shared by every caller and
     * must not be modified. The offsets are computed through toPx when the enum is first used, so
     * AppContextHolder.context must already be set by then.
     */
    private enum class ViewType(val imagesSize: List<Int>, val decoratorOffset: Rect, private val separated: Boolean) {
        SLIDER_LINK_SMALL(
                imagesSize = listOf(CatalogResources.Dimens.catalog_link_small_slider_content_item_width),
                decoratorOffset = Rect(
                        toPx(CatalogResources.Dimens.catalog_default_left_decorator_offset), // default left
                        toPx(CatalogResources.Dimens.catalog_link_slider_top_decorator_offset),
                        toPx(0),
                        toPx(CatalogResources.Dimens.catalog_link_slider_bottom_decorator_offset)
                ),
                separated = true),

        LIST_LINK_SMALL(
                imagesSize = listOf(CatalogResources.Dimens.catalog_link_small_content_item_width),
                decoratorOffset = Rect(
                        toPx(CatalogResources.Dimens.catalog_default_left_decorator_offset), // default left
                        toPx(0),
                        toPx(0),
                        toPx(0)
                ),
                separated = false);

        // The ordinal, which fromIndex turns back into the constant; createViewHolder round-trips
        // through this pair.
        fun getIndex(): Int {
            return ordinal
        }

        companion object {
            /**
             * An index outside 0 until the number of constants, here 2, throws
             * ArrayIndexOutOfBoundsException.
             */
            fun fromIndex(index: Int): ViewType {
                return values()[index]
            }

            fun createHolder(type: ViewType, listener: View.OnClickListener, parent: ViewGroup): BlockHolder<Block> {
                return when (type) {

                    ViewType.SLIDER_LINK_SMALL ->
                        SliderLinkHolder(listener, parent, type.imagesSize)
                    ViewType.LIST_LINK_SMALL -> ListLinkHolder(listener, parent, type.imagesSize)
                }
            }
        }
    }

    /**
     * SLIDER and LARGE_SLIDER get a single horizontal row, and DOUBLE_STACKED_SLIDER gets a
     * horizontal grid of two rows. Any other non-header block returns null, and so does a null
     * layout.
     */
    override fun createBlockHolder(clickListener: View.OnClickListener, parent: ViewGroup, type: Block.Type, layout: BlockLayout.Layout?): BlockHolder<Block>? {
        @Suppress("UNCHECKED_CAST")
        return when (type) {
            Block.Type.HEADER -> HeaderBlockHolder(clickListener, parent)
            else -> {
                when (layout) {
                    BlockLayout.Layout.SLIDER -> SliderBlockHolder(clickListener, parent, recycledViewPool, this, LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false))
                    BlockLayout.Layout.LARGE_SLIDER -> SliderBlockHolder(clickListener, parent, recycledViewPool, this, LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false))
                    BlockLayout.Layout.DOUBLE_STACKED_SLIDER -> SliderBlockHolder(clickListener, parent, recycledViewPool, this, GridLayoutManager(parent.context, 2, RecyclerView.HORIZONTAL, false))
                    else -> null
                }
            }
        }
    }

    /**
     * Apart from FOOTER, a holder exists only when getViewType finds a link view type, and
     * otherwise the result is null. For example, LINKS with LARGE_LIST resolves to LIST_LINK_SMALL
     * with index 1, which maps back to a ListLinkHolder.
     */
    override fun createViewHolder(clickListener: View.OnClickListener, parent: ViewGroup, type: Block.Type, layout: BlockLayout.Layout?): BlockHolder<Block>? {
        return when (type) {
            Block.Type.FOOTER -> FooterBlockHolder(parent)
            else -> getViewType(type, layout)?.getIndex()?.let {
                ViewType.createHolder(ViewType.fromIndex(it), clickListener, parent)
            }
        }
    }

    /**
     * Only LINKS blocks have an item view type. A null layout, DOUBLE_STACKED_SLIDER or UNKNOWN
     * yields null.
     */
    private fun getViewType(type: Block.Type, layout: BlockLayout.Layout?): ViewType? {
        when (type) {
            Block.Type.LINKS -> {
                layout?.let {
                    return when (layout) {
                        BlockLayout.Layout.SLIDER,
                        BlockLayout.Layout.LARGE_SLIDER -> ViewType.SLIDER_LINK_SMALL
                        BlockLayout.Layout.LIST,
                        BlockLayout.Layout.LARGE_LIST -> ViewType.LIST_LINK_SMALL
                        else -> null
                    }
                }
                return null
            }
            else -> return null
        }
    }

    /**
     * Only LINKS blocks have a title resource; null means no title.
     */
    override fun getTitleRes(type: Block.Type): Int? {
        when (type) {
            Block.Type.LINKS -> return CatalogResources.Strings.catalog_page_total_title
            else -> return null
        }
    }

    /**
     * Follows the same mapping as getViewType. Every case without a view type gets the shared
     * all-zero empty Rect.
     */
    override fun getDecoratorOffset(type: Block.Type, layout: BlockLayout.Layout?): Rect {
        when (type) {
            Block.Type.LINKS -> {
                layout?.let {
                    when (layout) {
                        BlockLayout.Layout.SLIDER,
                        BlockLayout.Layout.LARGE_SLIDER -> return ViewType.SLIDER_LINK_SMALL.decoratorOffset
                        BlockLayout.Layout.LIST,
                        BlockLayout.Layout.LARGE_LIST -> return ViewType.LIST_LINK_SMALL.decoratorOffset
                        else -> return getEmptyRect()
                    }
                }
                return getEmptyRect()
            }
            else -> return getEmptyRect()

        }
    }

    companion object {
        /**
         * A single Rect returned to every caller of getEmptyRect, so callers must not mutate it.
         */
        private val emptyRect = Rect()

        fun getEmptyRect(): Rect {
            return emptyRect
        }

        /**
         * Zero returns 0 directly without reading the context. Any other value goes through
         * ColorUtils.toPx with the application context.
         */
        fun toPx(dp: Int): Int {
            return if (dp == 0) 0 else ColorUtils.toPx(AppContextHolder.context, dp)
        }
    }

}
