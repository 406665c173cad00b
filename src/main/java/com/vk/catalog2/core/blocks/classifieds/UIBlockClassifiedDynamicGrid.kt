/*
 * Represents a classifieds grid block that carries goods, their owners, classified entries, a
 * variant number and an optional key on top of the UIBlock base fields. The Serializer constructor
 * reads these fields after the base fields, in exactly the order serializeTo writes them. Equality
 * compares goods item by item through goodsEqual, so a change in one good's state alone makes two
 * blocks unequal. copyWithGoods lets a caller rebuild the block around a replacement goods list
 * while copying the remaining lists.
 */
package com.vk.catalog2.core.blocks.classifieds

import com.vk.catalog2.core.api.dto.CatalogClassifiedInfo
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.ContentOwner
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockHint
import com.vk.catalog2.core.blocks.actions.dragndrop.UIBlockDragDropAction
import com.vk.core.serialize.Serializer
import com.vk.dto.common.Good
import com.vk.dto.common.id.UserId
import java.util.Objects

class UIBlockClassifiedDynamicGrid : UIBlock {
    val goods: List<Good>
    val owners: List<ContentOwner>
    val variant: Int
    val classifieds: List<CatalogClassifiedInfo>
    val key: String?

    constructor(
        blockId: String,
        viewType: CatalogViewType,
        dataType: CatalogDataType,
        subtitle: String?,
        ownerId: UserId,
        tags: List<String>,
        dragDropActionSet: Set<UIBlockDragDropAction>,
        hint: UIBlockHint?,
        goods: List<Good>,
        classifieds: List<CatalogClassifiedInfo>,
        owners: List<ContentOwner>,
        variant: Int,
        key: String?
    ) : super(
        blockId,
        viewType,
        dataType,
        subtitle,
        ownerId,
        tags,
        dragDropActionSet,
        hint
    ) {
        this.goods = goods
        this.owners = owners
        this.variant = variant
        this.classifieds = classifieds
        this.key = key
    }

    /**
     * The read order is goods, owners, variant, classifieds, key, which differs from the
     * constructor's parameter order. It must match serializeTo, or the fields come back shifted.
     */
    constructor(s: Serializer) : super(s) {
        goods = s.readTypedList(Good.CREATOR) as List<Good>
        owners = s.readTypedList(ContentOwner.CREATOR) as List<ContentOwner>
        variant = s.readInt()
        classifieds = s.readTypedList(CatalogClassifiedInfo.CREATOR) as List<CatalogClassifiedInfo>
        key = s.readString()
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeTypedList(goods)
        s.writeTypedList(owners)
        s.writeInt(variant)
        s.writeTypedList(classifieds)
        s.writeString(key)
    }

    /**
     * Joins blockId and variant, so block "grid" with variant 2 gives "grid_2". The same block id
     * in two variants therefore keeps two separate keys.
     */
    override val stableKey: String
        get() = blockId + "_" + variant

    override fun equals(other: Any?): Boolean = other is UIBlockClassifiedDynamicGrid
            && UIBlock.equals(this, other)
            && goodsEqual(goods, other.goods)
            && owners == other.owners
            && variant == other.variant
            && classifieds == other.classifieds
            && key == other.key

    // Pairwise comparison that also checks the state field not covered by Good.equals
    fun goodsEqual(
        listA: List<Good>,
        listB: List<Good>
    ): Boolean {
        // The size check is needed because zip stops at the shorter list: comparing [a, b] with
        // [a] would produce one matching pair and return true.
        if (listA.size != listB.size) return false

        listA.zip(listB).forEach {
            if (!(it.first == it.second && it.first.state == it.second.state)) {
                return false
            }
        }

        return true
    }

    /**
     * classifieds take part in equals but not in the hash, so blocks that differ only there share
     * a hash while still comparing unequal.
     */
    override fun hashCode(): Int = Objects.hash(
        UIBlock.hashCode(this),
        goods,
        owners,
        variant,
        key
    )

    /**
     * toList gives the copy a new goods list, but it holds the same Good objects rather than
     * copies of them.
     */
    override fun copy(): UIBlockClassifiedDynamicGrid = copyWithGoods(goods.toList())

    /**
     * The supplied goods list is stored as given, while tags, classifieds and owners each get a
     * new list.
     */
    fun copyWithGoods(goods: List<Good>): UIBlockClassifiedDynamicGrid =
        UIBlockClassifiedDynamicGrid(
            blockId,
            viewType,
            dataType,
            subtitle,
            ownerId.copy(),
            tags.toList(),
            UIBlock.copyDragDropActions(dragDropActionSet),
            hint?.copy(),
            goods,
            classifieds.toList(),
            owners.toList(),
            variant,
            key
        )

    override fun toString(): String = "CLASSIFIED_GRID[$blockId]"

    class StringPair(val first: String, val second: String)

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<UIBlockClassifiedDynamicGrid> =
            object : Serializer.Creator<UIBlockClassifiedDynamicGrid> {
                override fun createFromSerializer(s: Serializer) = UIBlockClassifiedDynamicGrid(s)
                override fun newArray(size: Int) = Array<UIBlockClassifiedDynamicGrid?>(size) { null }
            }
    }
}
