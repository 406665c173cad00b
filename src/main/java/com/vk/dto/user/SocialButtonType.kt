package com.vk.dto.user

/** What a profile's social button offers: adding as a friend, or following. */
enum class SocialButtonType {
    ADD,
    FOLLOW
}
