package com.vk.inappreview

/**
 * The moments after which the app may ask the user to rate it.
 */
enum class InAppReviewConditionKey {
    LOAD_3_MORE_PHOTOS,
    LIKE_3_MORE_POSTS
}
