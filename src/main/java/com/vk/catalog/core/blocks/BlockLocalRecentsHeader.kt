/*
 * A sticky header that wraps a fresh block from Block.newCatalog() and also carries a recents file
 * name. Both constructors override the view types to SYNTHETIC_HEADER_LOCAL_RECENTS and UNKNOWN,
 * after the parent has set or read its own. The file name is written after the parent's fields and
 * read back in that same order. The inherited toBlock returns a plain BlockHeader that wraps this
 * instance.
 */
package com.vk.catalog.core.blocks

import com.vk.core.serialize.Serializer
import java.util.Objects

class BlockLocalRecentsHeader : BlockHeader {

    private val recentsFileName: String

    constructor(recentsFileName: String) : super(Block.newCatalog(), DataType.SYNTHETIC_HEADER, true) {
        this.recentsFileName = recentsFileName
        blockViewType = ViewType.SYNTHETIC_HEADER_LOCAL_RECENTS
        fullScreenViewType = ViewType.UNKNOWN
    }

    constructor(s: Serializer) : super(s) {
        // A null string from the stream becomes "".
        recentsFileName = s.readString() ?: ""
        blockViewType = ViewType.SYNTHETIC_HEADER_LOCAL_RECENTS
        fullScreenViewType = ViewType.UNKNOWN
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeString(recentsFileName)
    }

    override fun equals(other: Any?): Boolean {
        // On top of the header's own checks, equality also requires the same file name, and
        // hashCode mixes that name into the parent hash.
        return other is BlockLocalRecentsHeader && super.equals(other) &&
                recentsFileName == other.recentsFileName
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), recentsFileName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<BlockLocalRecentsHeader> {
            override fun createFromSerializer(serializer: Serializer): BlockLocalRecentsHeader? {
                return BlockLocalRecentsHeader(serializer)
            }

            override fun newArray(i: Int): Array<BlockLocalRecentsHeader?> {
                return arrayOfNulls(i)
            }
        }
    }
}
