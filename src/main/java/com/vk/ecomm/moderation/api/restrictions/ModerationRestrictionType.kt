package com.vk.ecomm.moderation.api.restrictions

/** The restriction the moderation showed for an event: a blocked good, a good only for adults, or an age to confirm. */
enum class ModerationRestrictionType {
    BLOCKED_ITEM,
    ONLY_FOR_ADULT,
    CONFIRM_ADULT,
}
