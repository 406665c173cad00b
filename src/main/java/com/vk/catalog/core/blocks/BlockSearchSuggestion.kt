/*
 * Keeps search suggestions taken from a Serializer, from a plain list, or from the
 * "search_suggestions" JSON array. The editing overrides act on the suggestion list with index and
 * type checks, and item ids join a suggestion's text and subtext. toBlock wraps one suggestion in
 * a block that copies this block's base fields. The block reports size 0 and no images whatever it
 * holds.
 */
package com.vk.catalog.core.blocks

import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.JsonParser
import com.vk.dto.music.SearchSuggestion
import java.util.Collections
import java.util.Objects
import org.json.JSONObject

class BlockSearchSuggestion : Block {

    val suggestions: MutableList<SearchSuggestion>

    private constructor(block: BlockSearchSuggestion, suggestion: SearchSuggestion) : super(block) {
        // Used by toBlock: the base fields come from block, and the list holds exactly one
        // suggestion.
        suggestions = Collections.singletonList(suggestion)
    }

    constructor(s: Serializer) : super(s) {
        suggestions = s.readArrayList(SearchSuggestion::class.java.classLoader!!) ?: mutableListOf()
    }

    /**
     * Empty id and title, LIST view types, a total count equal to the list size, and no nextFrom.
     * The list is copied.
     */
    constructor(list: List<SearchSuggestion>) : super(
        "",
        "",
        DataType.SEARCH_SUGGESTION,
        ViewType.LIST,
        ViewType.LIST,
        list.size,
        null
    ) {
        suggestions = list.toMutableList()
    }

    constructor(json: JSONObject) : super(json) {
        suggestions = JsonParser.parseArray(json, "search_suggestions", SearchSuggestion.PARSER) ?: mutableListOf()
    }

    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeList(suggestions)
    }

    override fun getItems(): List<*> {
        return suggestions
    }

    override fun removeItem(index: Int) {
        // Out-of-range indices are ignored.
        if (index in 0 until suggestions.size) {
            suggestions.removeAt(index)
        }
    }

    override fun replaceItem(index: Int, item: Any) {
        if (item !is SearchSuggestion) {
            return
        }
        if (index in 0 until suggestions.size) {
            suggestions[index] = item
        }
    }

    override fun getItemId(item: Any): String? {
        // For example, text "rock" and subtext "genre" give the id "rock_genre". Two suggestions
        // with the same pair share an id.
        return (item as? SearchSuggestion)?.run { "${getText()}_${getSubtext()}" }
    }

    override fun setItems(items: List<*>) {
        @Suppress("UNCHECKED_CAST")
        suggestions += items as List<SearchSuggestion>
    }

    override fun onItemsChanged() {
        suggestions.clear()
    }

    override fun toBlock(data: Any): Block {
        return BlockSearchSuggestion(this, (data as SearchSuggestion))
    }

    override fun getSize(): Int {
        // Always 0, whatever the number of suggestions; the count itself is available from
        // getItems.
        return 0
    }

    override fun getItemType(index: Int): Int {
        return 0
    }

    override fun getImageUrl(index: Int, width: Int, height: Int): String? {
        return null
    }

    /**
     * Only another BlockSearchSuggestion with the same base content and an equal suggestion list
     * in the same order is equal.
     */
    override fun equals(other: Any?) = when {
        other is BlockSearchSuggestion -> {
            Block.isSameContent(this, other) && suggestions == other.suggestions
        }
        else -> {
            false
        }
    }

    override fun hashCode() = Objects.hash(Block.contentHash(this), suggestions)

    companion object {

        @JvmField
        val CREATOR = object : Serializer.Creator<BlockSearchSuggestion> {

            // Rebuilds a block through the Serializer constructor, which reads the base fields and
            // then the list.
            override fun createFromSerializer(s: Serializer) = BlockSearchSuggestion(s)

            override fun newArray(size: Int): Array<BlockSearchSuggestion?> {
                return arrayOfNulls(size)
            }
        }
    }
}
