package com.vk.dto.fave

/** Something the user can add to bookmarks (favorites). */
interface Favable {
    fun isFavorite(): Boolean

    fun setFavorite(favorite: Boolean)
}
