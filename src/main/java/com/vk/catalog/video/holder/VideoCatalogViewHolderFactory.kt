/*
 * Extends the base catalog holder factory with video and album blocks. Each hook asks the base
 * class first and uses its own answer only when the base gives null, or the empty rect for
 * offsets. A block type plus layout maps to one ViewType entry. That entry carries the dimension
 * resources for item widths, the decorator offset and the separated flag. Holders are built from
 * the entry's typeId, which is its ordinal plus 100. The same type-and-layout table is repeated in
 * getViewType, getDecoratorOffset and isSeparated, so all three must change together.
 */
package com.vk.catalog.video.holder

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.vk.catalog.core.holder.BlockHolder
import com.vk.catalog.core.holder.CatalogBaseViewHolderFactory
import com.vk.catalog.core.model.Block
import com.vk.catalog.core.model.BlockLayout
import com.vk.catalog.video.R
import com.vk.catalog.video.model.BlockVideos
import com.vk.core.util.ColorUtils
import com.vk.core.util.Screen

class VideoCatalogViewHolderFactory : CatalogBaseViewHolderFactory() {

    /**
     * If the base builds no holder, this falls to this class's createViewHolder, which again tries
     * the base before the local mapping. It returns null when neither knows the type and layout.
     */
    override fun createBlockHolder(clickListener: View.OnClickListener, parent: ViewGroup, blockType: Block.Type, layout: BlockLayout.Layout?): BlockHolder<Block>? =
        super.createBlockHolder(clickListener, parent, blockType, layout) ?:
                createViewHolder(clickListener, parent, blockType, layout)

    /**
     * The ViewType goes through typeId and back through fromTypeId, which returns the same entry.
     * For example, VIDEO_ALBUMS with LIST gives LIST_ALBUM, ordinal 5, typeId 105, index 5 again,
     * and so an AlbumListHolder.
     */
    override fun createViewHolder(clickListener: View.OnClickListener, parent: ViewGroup, blockType: Block.Type, layout: BlockLayout.Layout?): BlockHolder<Block>? =
        super.createViewHolder(clickListener, parent, blockType, layout) ?:
                getViewType(blockType, layout)?.typeId?.let { typeId ->
                    ViewType.createViewHolder(ViewType.fromTypeId(typeId), clickListener, parent)
                }

    /**
     * The width of the item at position 0 is passed to calculateBlockWidth. When that width is
     * null, 0 is passed instead.
     */
    override fun getBlockWidth(context: Context, block: Block): Int? =
            super.getBlockWidth(context, block) ?: calculateBlockWidth(getItemWidth(context, block, 0) ?: 0)

    /**
     * The layout handed in by the parent takes precedence over the block's own layout when
     * choosing the ViewType.
     */
    override fun getItemWidth(context: Context, block: Block, position: Int, parentLayout: BlockLayout.Layout?): Int? =
            super.getItemWidth(context, block, position, parentLayout) ?: run {
                if (block is BlockVideos) {
                    // This return leaves getItemWidth itself with 0, because run is inline.
                    val viewType = getViewType(block.type, parentLayout ?: block.blockLayout) ?: return 0
                    // position indexes the entry's dimension list, so it must be below that list's
                    // size. The size is 2 for both video sliders and the large video list, and 1
                    // for the rest.
                    viewType.imagesSize[position].let {
                        // A 0 entry means the item spans the full screen width. For
                        // LIST_VIDEO_LARGE, position 0 gives Screen.getWidth, while position 1
                        // gives the pixel size of the large avatar dimension.
                        if (it == 0) {
                            Screen.getWidth(context)
                        } else {
                            ColorUtils.getDimensionPixelSize(context, it)
                        }
                    }
                } else {
                    0
                }
            }

    /**
     * The base offset is kept unless it equals emptyRect. Rect equality compares the four
     * coordinates. Pairs with no ViewType get the default offset.
     */
    override fun getDecoratorOffset(blockType: Block.Type, layout: BlockLayout.Layout?): Rect =
            super.getDecoratorOffset(blockType, layout).takeIf { it != CatalogBaseViewHolderFactory.emptyRect } ?: when (blockType) {
                Block.Type.VIDEO_VIDEOS -> when (layout) {
                    BlockLayout.Layout.SLIDER -> ViewType.SLIDER_VIDEO_SMALL.decoratorOffset
                    BlockLayout.Layout.LARGE_SLIDER -> ViewType.SLIDER_VIDEO_LARGE.decoratorOffset
                    BlockLayout.Layout.LIST -> ViewType.LIST_VIDEO_SMALL.decoratorOffset
                    BlockLayout.Layout.LARGE_LIST -> ViewType.LIST_VIDEO_LARGE.decoratorOffset
                    else -> DEFAULT_DECORATOR_OFFSET
                }
                Block.Type.VIDEO_ALBUMS -> when (layout) {
                    BlockLayout.Layout.SLIDER, BlockLayout.Layout.LARGE_SLIDER, BlockLayout.Layout.DOUBLE_STACKED_SLIDER -> ViewType.SLIDER_ALBUM.decoratorOffset
                    BlockLayout.Layout.LIST, BlockLayout.Layout.LARGE_LIST -> ViewType.LIST_ALBUM.decoratorOffset
                    else -> DEFAULT_DECORATOR_OFFSET
                }
                else -> DEFAULT_DECORATOR_OFFSET
            }

    /**
     * Unlike the other hooks, this one does not consult the base class. Every pair not listed here
     * is reported as not separated.
     */
    override fun isSeparated(blockType: Block.Type, layout: BlockLayout.Layout?): Boolean = when (blockType) {
        Block.Type.VIDEO_VIDEOS -> when (layout) {
            BlockLayout.Layout.SLIDER -> ViewType.SLIDER_VIDEO_SMALL.separated
            BlockLayout.Layout.LARGE_SLIDER -> ViewType.SLIDER_VIDEO_LARGE.separated
            BlockLayout.Layout.LIST -> ViewType.LIST_VIDEO_SMALL.separated
            BlockLayout.Layout.LARGE_LIST -> ViewType.LIST_VIDEO_LARGE.separated
            else -> false
        }
        Block.Type.VIDEO_ALBUMS -> when (layout) {
            BlockLayout.Layout.SLIDER, BlockLayout.Layout.LARGE_SLIDER, BlockLayout.Layout.DOUBLE_STACKED_SLIDER -> ViewType.SLIDER_ALBUM.separated
            BlockLayout.Layout.LIST, BlockLayout.Layout.LARGE_LIST -> ViewType.LIST_ALBUM.separated
            else -> false
        }
        else -> false
    }

    /**
     * The base title wins when it is non-null. Only the two video block types get a title here.
     */
    override fun getTitleRes(blockType: Block.Type): Int? = super.getTitleRes(blockType) ?: when (blockType) {
        Block.Type.VIDEO_VIDEOS -> R.string.catalog_video_total_title
        Block.Type.VIDEO_ALBUMS -> R.string.albums
        else -> null
    }

    /**
     * DOUBLE_STACKED_SLIDER is accepted only for albums. Any other block type, or a null or
     * unlisted layout, gives null. Callers then fall back to null holders, width 0, the default
     * offset or no separation.
     */
    private fun getViewType(blockType: Block.Type, layout: BlockLayout.Layout?): ViewType? {
        return when (blockType) {
            Block.Type.VIDEO_VIDEOS -> when (layout) {
                BlockLayout.Layout.SLIDER -> ViewType.SLIDER_VIDEO_SMALL
                BlockLayout.Layout.LARGE_SLIDER -> ViewType.SLIDER_VIDEO_LARGE
                BlockLayout.Layout.LIST -> ViewType.LIST_VIDEO_SMALL
                BlockLayout.Layout.LARGE_LIST -> ViewType.LIST_VIDEO_LARGE
                else -> null
            }
            Block.Type.VIDEO_ALBUMS -> when (layout) {
                BlockLayout.Layout.SLIDER, BlockLayout.Layout.LARGE_SLIDER, BlockLayout.Layout.DOUBLE_STACKED_SLIDER -> ViewType.SLIDER_ALBUM
                BlockLayout.Layout.LIST, BlockLayout.Layout.LARGE_LIST -> ViewType.LIST_ALBUM
                else -> null
            }
            else -> null
        }
    }

    /**
     * Each entry holds dimension resource ids indexed by item position, where 0 stands for the
     * screen width. It also holds a decorator offset built once, when the enum is first used, and
     * a flag read by isSeparated.
     */
    private enum class ViewType (
        val imagesSize: List<Int>,
        val decoratorOffset: Rect,
        val separated: Boolean
    ) {
        SLIDER_VIDEO_SMALL(
            listOf(R.dimen.video_catalog_small_slider_content_item_width,
                R.dimen.video_catalog_small_slider_avatar_item_width),
            Rect(CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_default_left_decorator_offset),
                CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_small_slider_top_decorator_offset),
                CatalogBaseViewHolderFactory.dimenToPx(0),
                CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_small_slider_bottom_decorator_offset)),
            true
        ),
        SLIDER_VIDEO_LARGE(
            listOf(R.dimen.video_catalog_large_slider_content_item_width,
                R.dimen.video_catalog_large_slider_avatar_item_width),
            Rect(CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_default_left_decorator_offset),
                CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_large_slider_top_decorator_offset),
                CatalogBaseViewHolderFactory.dimenToPx(0),
                CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_large_slider_bottom_decorator_offset)),
            true
        ),
        LIST_VIDEO_SMALL(
            listOf(R.dimen.video_catalog_small_content_item_width),
            Rect(CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_default_left_decorator_offset),
                CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_small_top_decorator_offset),
                CatalogBaseViewHolderFactory.dimenToPx(0),
                CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_small_bottom_decorator_offset)),
            false
        ),
        /**
         * The leading 0 makes the first item of a large video list as wide as the screen.
         */
        LIST_VIDEO_LARGE(
            listOf(0, R.dimen.video_catalog_large_avatar_item_width),
            Rect(CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_default_left_decorator_offset),
                CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_large_top_decorator_offset),
                CatalogBaseViewHolderFactory.dimenToPx(0),
                CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_large_bottom_decorator_offset)),
            true
        ),
        SLIDER_ALBUM(
            listOf(R.dimen.video_catalog_album_small_content_item_width),
            Rect(CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_default_left_decorator_offset),
                CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_small_slider_top_decorator_offset),
                CatalogBaseViewHolderFactory.dimenToPx(0),
                CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_album_slider_bottom_decorator_offset)),
            true
        ),
        /**
         * The album list reuses the small slider's top and bottom offsets and the album item
         * width, but unlike SLIDER_ALBUM it is not separated.
         */
        LIST_ALBUM(
            listOf(R.dimen.video_catalog_album_small_content_item_width),
            Rect(CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_default_left_decorator_offset),
                CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_small_slider_top_decorator_offset),
                CatalogBaseViewHolderFactory.dimenToPx(0),
                CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_small_slider_bottom_decorator_offset)),
            false
        );

        // Идентификаторы типов начинаются с VIEW_TYPE_MASK
        val typeId: Int
            get() = ordinal + VIEW_TYPE_MASK

        companion object {

            const val VIEW_TYPE_MASK = 100

            /**
             * This subtracts the mask added by typeId. Any id outside 100 to 105 makes values()
             * indexing throw.
             */
            fun fromTypeId(typeId: Int) = values()[typeId - VIEW_TYPE_MASK]

            /**
             * The when covers all six entries. Each holder receives its entry's imagesSize list,
             * the same list getItemWidth reads.
             */
            fun createViewHolder(viewType: ViewType, listener: View.OnClickListener, parent: ViewGroup): BlockHolder<Block> {
                return when (viewType) {
                    SLIDER_VIDEO_SMALL -> VideoSmallSliderHolder(listener, parent, viewType.imagesSize)
                    SLIDER_VIDEO_LARGE -> VideoLargeSliderHolder(listener, parent, viewType.imagesSize)
                    LIST_VIDEO_SMALL -> VideoSmallListHolder(listener, parent, viewType.imagesSize)
                    LIST_VIDEO_LARGE -> VideoLargeListHolder(listener, parent, viewType.imagesSize)
                    SLIDER_ALBUM -> AlbumSliderHolder(listener, parent, viewType.imagesSize)
                    LIST_ALBUM -> AlbumListHolder(listener, parent, viewType.imagesSize)
                }
            }
        }
    }

    companion object {

        /**
         * Used for any pair without a ViewType. Only the left side has a real dimension resource,
         * and the other sides pass 0 to dimenToPx.
         */
        private val DEFAULT_DECORATOR_OFFSET = Rect(
            CatalogBaseViewHolderFactory.dimenToPx(R.dimen.video_catalog_default_left_decorator_offset),
            CatalogBaseViewHolderFactory.dimenToPx(0),
            CatalogBaseViewHolderFactory.dimenToPx(0),
            CatalogBaseViewHolderFactory.dimenToPx(0)
        )
    }
}
