package com.vk.clips.interests.impl.v2.ui

import com.vk.clips.interests.impl.data.InterestCategory

/** One tile of the interests grid. */
data class InterestItem(
    private val id: String,
    private val title: String,
    private val emoji: String,
    private val selected: Boolean,
    private val emojiSizePx: Int,
) {
    fun id(): String = id

    fun title(): String = title

    fun emoji(): String = emoji

    fun isSelected(): Boolean = selected

    fun emojiSizePx(): Int = emojiSizePx
}

/**
 * Turns the interests of a step into grid tiles, marked when picked; the emoji is drawn
 * [emojiSizePx] high.
 */
class InterestsItemsMapper(private val emojiSizePx: Int) {
    fun map(categories: List<InterestCategory>, selected: Set<String>): List<InterestItem> =
        categories.map {
            InterestItem(it.id(), it.interest.label, it.interest.emoji, it.id() in selected, emojiSizePx)
        }
}
