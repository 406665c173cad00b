package com.vk.fave.entities

/**
 * A bookmarks-list entry that carries the user's tags; a copy with other tags is a new entry, the
 * receiver stays as it is.
 */
interface Faveable {
    fun tags(): List<FaveTag>

    fun copyWithTags(newTags: List<FaveTag>): Faveable
}
