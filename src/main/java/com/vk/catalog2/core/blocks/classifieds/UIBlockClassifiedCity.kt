/*
 * Represents a catalog block that holds one classified city, and its data type is always the
 * classifieds-cities type whatever the caller passes. UIBlock holds the shared block fields, and
 * this class adds youlaCity, writing it after the base fields when serializing and reading it back
 * from the same position. Equality, hashing and copying each combine the UIBlock static helpers
 * with the city value, so two blocks match only if both the base fields and the city agree.
 */
package com.vk.catalog2.core.blocks.classifieds

import com.vk.catalog2.core.api.dto.CatalogClassifiedYoulaCity
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockHint
import com.vk.catalog2.core.blocks.actions.dragndrop.UIBlockDragDropAction
import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import java.util.Objects

class UIBlockClassifiedCity : UIBlock {
    val youlaCity: CatalogClassifiedYoulaCity

    constructor(
        blockId: String,
        viewType: CatalogViewType,
        subtitle: String?,
        ownerId: UserId,
        tags: List<String>,
        dragDropActionSet: Set<UIBlockDragDropAction>,
        hint: UIBlockHint?,
        youlaCity: CatalogClassifiedYoulaCity
    ) : super(
        blockId,
        viewType,
        CatalogDataType.DATA_TYPE_CATALOG_CLASSIFIEDS_CITIES,
        subtitle,
        ownerId,
        tags,
        dragDropActionSet,
        hint
    ) {
        this.youlaCity = youlaCity
    }

    /**
     * The base fields must be read first because serializeTo writes them before the city. If the
     * read yields null, the cast to a non-null type throws.
     */
    constructor(s: Serializer) : super(s) {
        @Suppress("UNCHECKED_CAST")
        youlaCity = s.readParcelable<CatalogClassifiedYoulaCity>(CatalogClassifiedYoulaCity::class.java.classLoader) as CatalogClassifiedYoulaCity
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeParcelable(youlaCity)
    }

    /**
     * The key is the city id rather than blockId, so two blocks that show the same city get the
     * same stable key.
     */
    override val stableKey: String
        get() = youlaCity.id

    override fun equals(other: Any?): Boolean =
        other is UIBlockClassifiedCity
                && UIBlock.equals(this, other)
                && youlaCity == other.youlaCity

    override fun hashCode(): Int = Objects.hash(
        UIBlock.hashCode(this),
        youlaCity
    )

    /**
     * dataType is not passed on because the constructor always fixes it to the classifieds-cities
     * type.
     */
    override fun copy(): UIBlockClassifiedCity =
        UIBlockClassifiedCity(
            blockId,
            viewType,
            subtitle,
            ownerId.copy(),
            tags.toList(),
            UIBlock.copyDragDropActions(dragDropActionSet),
            hint?.copy(),
            youlaCity.copy()
        )

    override fun toString(): String = "CLASSIFIED_CITY[$blockId]<$viewType: $dataType>"

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<UIBlockClassifiedCity> =
            object : Serializer.Creator<UIBlockClassifiedCity> {
                override fun createFromSerializer(s: Serializer) = UIBlockClassifiedCity(s)
                override fun newArray(size: Int) = Array<UIBlockClassifiedCity?>(size) { null }
            }
    }
}
