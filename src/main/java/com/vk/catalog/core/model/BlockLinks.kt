/*
 * A layout block whose items are catalog links. Each link is also wrapped in a one-link BlockLinks
 * child that copies the parent's base and layout fields, and these children are kept in children.
 * The JSON and Serializer constructors, setItems and appendItems all keep children in step with
 * links by calling wrapLinks after the list changes. itemCount and getItemText treat the links as
 * a grid whose column count comes from the first link's getCount.
 */
package com.vk.catalog.core.model

import com.vk.catalog.core.api.dto.CatalogLink
import com.vk.core.serialize.Serializer
import com.syvitix.android.data.JsonDeserializer
import java.util.Collections
import org.json.JSONObject

class BlockLinks : BlockLayout {

    companion object CREATOR : Serializer.Creator<BlockLinks> {

        override fun createFromSerializer(s: Serializer): BlockLinks {
            return read(s)
        }

        override fun newArray(size: Int): Array<BlockLinks?> {
            return arrayOfNulls(size)
        }

        private fun read(s: Serializer): BlockLinks {
            return BlockLinks(s)
        }
    }

    val links: MutableList<CatalogLink>

    constructor(json: JSONObject) : super(json) {
        // If parseList returns null, an empty mutable list is used instead.
        links = JsonDeserializer.parseList(json, "links", CatalogLink.JSON_CREATOR) ?: mutableListOf()
        wrapLinks(links)

    }

    constructor(s: Serializer) : super(s) {
        links = s.readArrayList(CatalogLink::class.java.classLoader)!!
        wrapLinks(links)
    }

    private constructor(parent: BlockLinks, link: CatalogLink) : super(parent) {
        // A child's list is immutable, so only the parent's links may be updated.
        links = Collections.singletonList(link)
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeList(links)
    }

    override val items: List<CatalogLink>
        get() = links

    override fun setItems(items: List<*>) {
        // Clears both lists first, so appendItems rebuilds children from the new links alone.
        links.clear()
        children.clear()
        appendItems(items)
    }

    override fun appendItems(items: List<*>) {
        (links as MutableList<CatalogLink>).addAll(items as Collection<CatalogLink>)
        wrapLinks(items)
    }

    override val size: Int
        get() = links.size

    fun wrapLinks(items: List<*>) {
        children.addAll(items.map { BlockLinks(this, it as CatalogLink) })
    }


    /**
     * For example, 3 links whose first link reports a count of 4 give 12 items.
     */
    override val itemCount: Int
        get() = links.size * getSpanCount()


    /**
     * defUp is a flat position split into row and column by the span count. With a span count of
     * 4, position 9 reads link 2, column 1. A span count of 0 makes the division throw
     * ArithmeticException.
     */
    override fun getItemText(defUp: Int, defLeft: Int): String? {
        val spanCount = getSpanCount()
        val up = defUp / spanCount
        val left = defUp % spanCount
        return links[up].getImageUrl(left, defLeft)
    }

    override fun getSpanCount(): Int {
        // 0 when there are no links.
        return items.firstOrNull()?.getCount() ?: 0
    }
}
