/*
 * Holds a catalog grid block made of tag links together with the videos, grid layout, item type
 * and owners they draw on, and moves it through a Serializer. The Serializer constructor reads
 * these fields after the base UIBlock part in exactly the order serializeTo writes them. copy
 * builds a new instance from copied lists. As a VideoFileProvider the block exposes the first
 * video that a video-typed tag link target matches; that video is computed once on demand and then
 * reused.
 */
package com.vk.catalog2.core.blocks

import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.api.dto.layout.GridItemType
import com.vk.catalog2.core.api.dto.layout.GridLayout
import com.vk.catalog2.core.blocks.actions.dragndrop.UIBlockDragDropAction
import com.vk.core.serialize.Serializer
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import com.vk.dto.tags.ContentType
import com.vk.dto.tags.TagLink
import com.vk.dto.tags.Target
import java.util.Objects
import shared.VideoFileProvider

class UIBlockBaseLinkDynamicGrid : UIBlock, VideoFileProvider {
    override val stableKey: String
        get() = blockId

    val tagLinks: List<TagLink>
    val videos: List<VideoFile>
    val layout: GridLayout
    val itemType: GridItemType
    val owners: List<ContentOwner>
    /**
     * Only the function reference is stored here, so no field is read while the constructors are
     * still assigning. The search runs on the first access of cachedFirstPlayableVideo, and its
     * result, including null, is kept for the object's lifetime.
     */
    private val firstPlayableVideoLazy: Lazy<VideoFile?> = lazy(::findFirstPlayableVideo)

    constructor(s: Serializer) : super(s) {
        // Missing lists are read as empty, so tagLinks, videos and owners are never null after
        // deserialization.
        this.tagLinks = s.readTypedList(TagLink.CREATOR).orEmpty()
        this.videos = s.readTypedList(VideoFile.CREATOR).orEmpty()
        // The layout is required: a null read throws at this !! and the block is not created.
        this.layout = s.readStreamParcelable<GridLayout>(GridLayout::class.java.classLoader)!!
        this.itemType = GridItemType.fromId(s.readString())
        this.owners = s.readTypedList(ContentOwner.CREATOR) ?: emptyList()
    }

    constructor(
        blockId: String,
        viewType: CatalogViewType,
        dataType: CatalogDataType,
        title: String?,
        ownerId: UserId,
        tags: List<String>,
        dragDropActionSet: Set<UIBlockDragDropAction>,
        trackStat: UIBlockHint?,
        tagLinks: List<TagLink>,
        videos: List<VideoFile>,
        layout: GridLayout,
        itemType: GridItemType,
        owners: List<ContentOwner>
    ) : super(
        blockId,
        viewType,
        dataType,
        title,
        ownerId,
        tags,
        dragDropActionSet,
        trackStat
    ) {
        this.tagLinks = tagLinks
        this.videos = videos
        this.layout = layout
        this.itemType = itemType
        this.owners = owners
    }

    override fun serializeTo(s: Serializer) {
        // The base fields go first, and the order below must stay in step with the Serializer
        // constructor because reading is purely positional.
        super.serializeTo(s)
        s.writeTypedList(tagLinks)
        s.writeTypedList(videos)
        s.writeStreamParcelable(layout)
        s.writeString(itemType.id)
        s.writeTypedList(owners)
    }

    override fun equals(other: Any?): Boolean {
        return other is UIBlockBaseLinkDynamicGrid && UIBlock.Companion.areContentEqual(this, other) &&
                tagLinks == other.tagLinks && videos == other.videos && layout == other.layout && itemType == other.itemType && owners == other.owners
    }

    override fun hashCode(): Int {
        return Objects.hash(
            UIBlock.Companion.hashOf(this),
            tagLinks,
            videos,
            layout,
            itemType,
            owners
        )
    }

    override fun getVideoFile(): VideoFile? {
        return cachedFirstPlayableVideo
    }

    override fun copy(): UIBlockBaseLinkDynamicGrid {
        return UIBlockBaseLinkDynamicGrid(
            blockId,
            viewType,
            dataType,
            subtitle,
            ownerId.copy(),
            tags.toList(),
            dragDropActionSet.copyToSet(),
            hint?.copy(),
            tagLinks.toList(),
            videos.toList(),
            layout.copy(),
            itemType,
            owners.toList()
        )
    }

    /**
     * Находит первое видео, на которое ссылаются видео-цели блоков ссылок.
     */
    fun findFirstPlayableVideo(): VideoFile? {
        val targets = ArrayList<Target>()
        for (tagLink in tagLinks) {
            tagLink.target?.let { targets.add(it) }
        }
        val targetsVideo = ArrayList<Target>()
        for (target in targets) {
            if (target.type === ContentType.VIDEO) {
                targetsVideo.add(target)
            }
        }

        // Results follow the order of tagLinks, not the order of videos. For example, take the
        // targets video(owner 1, item 5) and then video(owner 1, item 9), with videos holding only
        // (1, 9). The first target finds nothing, so (1, 9) is returned. With no video targets or
        // no matches the result is null.
        val videoByTarget = ArrayList<VideoFile>()
        for (target in targetsVideo) {
            videos.find { video: VideoFile ->
                video.ownerId == target.ownerId && video.videoId == target.itemId
            }?.let { videoByTarget.add(it) }
        }
        return videoByTarget.firstOrNull()
    }

    val cachedFirstPlayableVideo: VideoFile?
        get() = firstPlayableVideoLazy.value

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<UIBlockBaseLinkDynamicGrid> = object : Serializer.Creator<UIBlockBaseLinkDynamicGrid> {
            override fun createFromSerializer(s: Serializer): UIBlockBaseLinkDynamicGrid {
                return UIBlockBaseLinkDynamicGrid(s)
            }

            override fun newArray(size: Int): Array<UIBlockBaseLinkDynamicGrid?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun toString(): String {
        // Only the block id is included, so blocks that differ in content print alike.
        return "BASE_LINK_GRID[" + blockId + "]"
    }
}
