package com.vk.dto.reactions

/** The reactions put on one item: how many of each reaction it has. */
class ItemReactions(val counters: List<Counter>) {

    class Counter(val reaction: ReactionMeta, val count: Int)

    /** How many different reactions the item has. */
    val count: Int get() = counters.count { it.count > 0 }

    /** How many reactions the item has in all. */
    val total: Int get() = counters.sumOf { it.count.coerceAtLeast(0) }

    /** The reactions the item has most of, most first, at most [max] of them. */
    fun top(max: Int): List<ReactionMeta> =
        counters.filter { it.count > 0 }.sortedByDescending { it.count }.take(max).map { it.reaction }
}
