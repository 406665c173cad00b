/*
 * Wraps a CatalogLink in a block. The link is written as a parcelable after the base fields, and
 * it is read back in the same order. The stable key and equality both rest on the link.
 */
package com.vk.catalog2.core.blocks

import com.vk.catalog.core.api.dto.CatalogLink
import com.vk.core.serialize.Serializer
import java.util.Objects

/** A catalog link: a titled card with a picture that opens its address. */
class UIBlockLink : UIBlock {
    val link: CatalogLink

    constructor(params: UIBlockParams, link: CatalogLink) : super(params) {
        this.link = link
    }

    constructor(s: Serializer) : super(s) {
        // The !! throws if the stream holds no link, because a link block always needs one.
        link = s.readParcelable<CatalogLink>(CatalogLink::class.java.classLoader)!!
    }

    override fun serializeTo(serializer: Serializer) {
        super.serializeTo(serializer)
        serializer.writeParcelable(link)
    }

    /**
     * The copy shares the same CatalogLink object.
     */
    override fun copy(): UIBlock = UIBlockLink(toBuilder(), link)

    /**
     * Combines the block id with the link id, so the same link in two blocks gets two keys: block
     * "b1" with link 42 gives "b1_42".
     */
    override val stableKey: String
        get() = blockId + "_" + link.id

    override fun equals(other: Any?): Boolean = other is UIBlockLink && UIBlock.areContentEqual(this, other) && link == other.link

    override fun hashCode(): Int = Objects.hash(UIBlock.hashOf(this), link)

    override fun toString(): String = "LINK[" + viewType + "]: " + link.title

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<UIBlockLink> {
            override fun createFromSerializer(s: Serializer): UIBlockLink = UIBlockLink(s)

            override fun newArray(size: Int): Array<UIBlockLink?> = arrayOfNulls(size)
        }
    }
}
