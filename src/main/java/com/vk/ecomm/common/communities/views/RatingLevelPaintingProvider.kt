package com.vk.ecomm.common.communities.views

/** The colour of a rating's stars by how high it is: low ratings red, middle orange, high yellow. */
class RatingLevelPaintingProvider {
    fun colorFor(rating: Int): Int = when {
        rating <= 2 -> 0xFFE64646.toInt()
        rating == 3 -> 0xFFFF8A00.toInt()
        else -> 0xFFFFA000.toInt()
    }
}
