/*
 * A block whose items are CatalogLink entries, parsed from the "links" array of a JSON object or
 * read from a Serializer. The list is mutable: setItems appends, onItemsChanged clears, and
 * replaceItem and removeItem act only on in-range indexes. toBlock builds a block with this
 * block's base fields that holds just the one given link. getImageUrl picks a size from a link's
 * image for the requested height.
 */
package com.vk.catalog.core.blocks

import com.vk.catalog.core.api.dto.CatalogLink
import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.JsonParser
import java.util.Collections
import java.util.Objects
import org.json.JSONObject

class BlockLinks : Block {

    val links: MutableList<CatalogLink>

    constructor(json: JSONObject) : super(json) {
        // When parseList returns null, the block starts with an empty mutable list.
        links = JsonParser.parseList<CatalogLink>(json, "links", CatalogLink.PARSER) ?: ArrayList()
    }

    constructor(s: Serializer) : super(s) {
        links = s.readArrayList(CatalogLink::class.java.classLoader)!!
    }

    private constructor(other: BlockLinks, link: CatalogLink) : super(other) {
        // Collections.singletonList is immutable, so on a block made this way setItems,
        // onItemsChanged, replaceItem and removeItem throw UnsupportedOperationException.
        links = Collections.singletonList(link)
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeStreamParcelableList(links)
    }

    override fun getItemId(element: Any): String? {
        if (element is CatalogLink) {
            return element.id
        }

        return null
    }

    override fun getItems(): List<CatalogLink> {
        return links
    }

    override fun setItems(items: List<*>) {
        // The cast is unchecked, so the elements are not verified to be CatalogLink at this point.
        val temp = items as List<CatalogLink>
        // New links are appended to the current ones; to replace the whole list, onItemsChanged
        // must clear it first.
        links.addAll(temp)
    }

    override fun onItemsChanged() {
        links.clear()
    }

    override fun getItemCount(): Int {
        return links.size
    }

    override fun getItemType(index: Int): Int {
        return 1
    }

    override fun toBlock(data: Any): Block {
        val link = data as CatalogLink
        return BlockLinks(this, link)
    }

    override fun getSize(): Int {
        return links.size
    }

    override fun equals(other: Any?): Boolean {
        return other is BlockLinks && Block.isSameContent(this, other) && links == other.links
    }

    override fun hashCode(): Int {
        return Objects.hash(Block.contentHash(this), links)
    }

    override fun replaceItem(index: Int, element: Any) {
        if (element !is CatalogLink) {
            return
        }

        val size = links.size
        // With 3 links, an index of 3 or -1 is ignored and nothing changes.
        if (index < 0 || size <= index) return

        links[index] = element
    }

    override fun removeItem(index: Int) {
        val size = links.size
        if (index < 0 || size <= index) return

        links.removeAt(index)
    }

    override fun getImageUrl(index: Int, width: Int, height: Int): String? {
        // index must lie within 0 until links.size, otherwise this throws
        // IndexOutOfBoundsException.
        val image = links[index].image
        // Only height chooses the size and width is unused. The result is null when no size is
        // returned.
        val size = image.getImageSize(height)
        return size?.url
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<BlockLinks> {
            override fun createFromSerializer(serializer: Serializer): BlockLinks? {
                return BlockLinks(serializer)
            }

            override fun newArray(i: Int): Array<BlockLinks?> {
                return arrayOfNulls(i)
            }
        }
    }
}
