package com.vk.dto.stickers

/** The colour of the promo dot on a pack's tab. */
enum class PromoColor {
    RED,
    BLUE,
}
