/*
 * Lists the border states an avatar can show, including several story variants.
 */
package com.vk.profile.avatar.api.border

enum class AvatarBorderState {
    NONE,
    STORY_NEW,
    STORY_LIVE,
    STORY_SEEN,
    STORY_ERROR,
    STORY_PROMO,
    STORY_NEW_PURPLE,
    STORY_NEW_ORANGE,
    STORY_GARLAND_PURPLE,
    STORY_GARLAND_BLUE
}
