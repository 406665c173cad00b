/*
 * Holds each item's grid placement (span, aspect ratio, index in row, header flag), serialized in
 * a fixed order, plus layout helpers. buildLayout walks a page in order and holds back runs of
 * GRID_MEDIA items until an item with another template, or the end of the page, arrives.
 * layoutMedias then emits the run as half-width square cells. An odd last item is turned into
 * POST_MEDIA. imageSizeFor picks the image width from the smaller screen side.
 */
package com.vk.discover

import android.util.DisplayMetrics
import com.vk.core.serialize.Serializer
import com.vk.dto.common.ImageSize
import com.vk.dto.discover.DiscoverItem
import com.vk.dto.discover.DiscoverItem.Template
import com.vk.dto.common.data.VKList
import java.util.ArrayList
import kotlin.math.min

/**
 * The default spanWidth of 2 is a full row; grid cells get 1.
 */
data class DiscoverLayoutParams(
        var spanWidth: Int = 2,
        var ratio: Float = 0f,
        var indexInRow: Int = 0,
        var isHeaderBlock: Boolean = false
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeInt(spanWidth)
        s.writeFloat(ratio)
        s.writeInt(indexInRow)
        s.writeBoolean(isHeaderBlock)
    }

    companion object {
        @JvmField val CREATOR = object : Serializer.Creator<DiscoverLayoutParams> {
            override fun createFromSerializer(s: Serializer): DiscoverLayoutParams {
                return DiscoverLayoutParams(s.readInt(), s.readFloat(), s.readInt(), s.readBoolean())
            }

            override fun newArray(size: Int): Array<DiscoverLayoutParams?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * For a 1080x1920 screen: the smaller side is 1080, 80% of it is 864, and a GRID_MEDIA
         * item halves that to 432. The result is null when the item has no image.
         */
        fun imageSizeFor(dm: DisplayMetrics, item: DiscoverItem): ImageSize? {
            var dim = min(dm.widthPixels, dm.heightPixels)
            dim = (0.8f * dim).toInt()
            var size: ImageSize? = null
            item.image?.let { image ->
                when (item.template) {
                    Template.GRID_MEDIA -> dim /= 2
                    else -> {}
                }
                size = image.getImageByWidth(dim)
            }
            return size
        }

        fun buildLayout(listInput: VKList<DiscoverItem>): VKList<DiscoverItem> {
            val list = VKList<DiscoverItem>()
            // The output keeps the input's total even though items can change template.
            list.setTotal(listInput.getTotal())
            val mediaPosts = arrayListOf<DiscoverItem>()
            for (item in listInput) {
                when (item.template) {
                    Template.GRID_MEDIA -> {
                        layoutMedias(list, null)
                        mediaPosts.add(item)
                    }
                    else -> {
                        // A non-grid item first flushes the pending media run, so the run stays
                        // ahead of it in order.
                        layoutMedias(list, mediaPosts)
                        list.add(item)
                    }
                }
            }
            // Flushes a run of media items that ends the page.
            layoutMedias(list, mediaPosts)
            return list
        }

        // Lays out pending grid medias in pairs; an odd leftover becomes a post media
        private fun layoutMedias(list: VKList<DiscoverItem>, medias: ArrayList<DiscoverItem>?) {
            if (medias != null && !medias.isEmpty()) {
                // With 5 pending media items, sublistCount is 4: items 0 to 3 get span 1, ratio 1
                // and indexInRow 0 to 3 (counted across the run, not reset per row), and item 4
                // becomes POST_MEDIA.
                val sublistCount = medias.size / 2 * 2
                var i = 0
                val gridItems = medias.subList(0, sublistCount)
                for (gridItem in gridItems) {
                    gridItem.layoutParams.ratio = 1f
                    gridItem.layoutParams.spanWidth = 1
                    gridItem.layoutParams.indexInRow = i
                    i++
                }
                list.addAll(gridItems)
                i = sublistCount
                val len = medias.size
                while (i < len) {
                    medias[i].template = Template.POST_MEDIA
                    list.add(medias[i])
                    i++
                }
                // Clearing the buffer lets the caller's list start the next run empty; the
                // gridItems view was already copied by addAll.
                medias.clear()
            }
        }
    }
}
