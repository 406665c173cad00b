/*
 * A catalog block that adds a tag link, a grid item type, an optional content owner and an
 * optional video to the base block fields. serializeTo writes the base fields first and then its
 * own. The serializer constructor reads them back in the same order, and CREATOR calls that
 * constructor. Equality and hash cover the base fields plus link, grid type and owner, but not the
 * video. copy() builds a new banner with copies of the owner id, tags, actions, hint, link, video
 * and owner.
 */
package com.vk.catalog2.core.blocks

import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.api.dto.layout.GridItemType
import com.vk.catalog2.core.blocks.actions.dragndrop.UIBlockDragDropAction
import com.vk.core.serialize.Serializer
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import com.vk.dto.tags.TagLink
import java.util.Objects
import common.VideoFileHolder

class UIBlockBaseLinkBanner : UIBlock, VideoFileHolder {

    val link: TagLink
    val gridItemType: GridItemType
    val owner: ContentOwner?
    val video: VideoFile?

    constructor(serializer: Serializer) : super(serializer) {
        // These reads must match serializeTo's write order: link, grid type id, owner, video. The
        // link must be present, because the !! throws on null.
        link = serializer.readStreamParcelable<TagLink>(TagLink::class.java.classLoader)!!
        gridItemType = GridItemType.fromId(serializer.readString())
        owner = serializer.readStreamParcelable(ContentOwner::class.java.classLoader)
        video = serializer.readStreamParcelable(VideoFile::class.java.classLoader)
    }

    constructor(
        blockId: String,
        viewType: CatalogViewType,
        dataType: CatalogDataType,
        subtitle: String?,
        ownerId: UserId,
        tags: List<String>,
        dragDropActions: Set<UIBlockDragDropAction>,
        hint: UIBlockHint?,
        link: TagLink,
        video: VideoFile?,
        gridItemType: GridItemType,
        owner: ContentOwner?
    ) : super(
        blockId = blockId,
        viewType = viewType,
        dataType = dataType,
        subtitle = subtitle,
        ownerId = ownerId,
        tags = tags,
        dragDropActions = dragDropActions,
        hint = hint
    ) {
        this.link = link
        this.gridItemType = gridItemType
        this.owner = owner
        this.video = video
    }

    override fun serializeTo(serializer: Serializer) {
        // The base fields go first because the serializer constructor reads them through super
        // before it reads the banner's own fields.
        super.serializeTo(serializer)

        serializer.writeStreamParcelable(link)
        serializer.writeString(gridItemType.id)
        serializer.writeStreamParcelable(owner)
        serializer.writeStreamParcelable(video)
    }

    override val stableKey: String get() = blockId

    /**
     * The video is not compared, so two banners that differ only in video are equal; hashCode
     * leaves it out too, which keeps the two consistent.
     */
    override fun equals(other: Any?): Boolean =
        other is UIBlockBaseLinkBanner
            && areContentEqual(this, other)
            && link == other.link
            && gridItemType == other.gridItemType
            && owner == other.owner

    override fun hashCode(): Int = Objects.hash(hashOf(this), link, gridItemType, owner)

    override fun getVideoFile(): VideoFile? = video

    /**
     * The owner is rebuilt through its copy with its own id, name, photo URL and verification;
     * grid type and subtitle are reused as they are.
     */
    override fun copy(): UIBlockBaseLinkBanner =
        UIBlockBaseLinkBanner(
            blockId = blockId,
            viewType = viewType,
            dataType = dataType,
            subtitle = subtitle,
            ownerId = ownerId.copy(),
            tags = tags.toList(),
            dragDropActions = dragDropActionSet.copyToSet(),
            hint = hint?.copy(),
            link = link.copy(),
            video = video?.copy(),
            gridItemType = gridItemType,
            owner = owner?.let { it.copy(it.id, it.name, it.photoUrl, it.verification) }
        )

    override fun toString(): String =
        "BASE_LINK_BANNER[$blockId]"

    companion object {

        @JvmField
        val CREATOR: Serializer.Creator<UIBlockBaseLinkBanner> = object : Serializer.Creator<UIBlockBaseLinkBanner> {
            // Reads a banner from a stream through the serializer constructor; newArray returns an
            // array of nulls of the given size.
            override fun createFromSerializer(s: Serializer): UIBlockBaseLinkBanner =
                UIBlockBaseLinkBanner(s)

            override fun newArray(size: Int): Array<UIBlockBaseLinkBanner?> =
                arrayOfNulls(size)
        }
    }
}
