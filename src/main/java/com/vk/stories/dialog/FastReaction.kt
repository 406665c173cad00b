/*
 * Lists six reactions, each pairing an emoji in keyWord with a lowercase snake_case name in
 * statName.
 */
package com.vk.stories.dialog

enum class FastReaction(val keyWord: String, val statName: String) {
    FACE_WITH_STICKER_HAPPINESS("😂", "face_with_tears_of_happiness"),
    SMILING_WITH_TEARS_OF_HAPPINESS("😍", "smiling_face_with_heart_eyes"),
    THUMBS_UP("👍", "thumbs_up"),
    LOUD_CRYING_FACE("😭", "loud_crying_face"),
    FACE_SCREAMING("😱", "face_screaming_in_fear"),
    SMILING_FACE("😊", "smiling_face"),
}
