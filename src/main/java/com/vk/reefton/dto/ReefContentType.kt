package com.vk.reefton.dto

/** The kind of content a player session plays. */
enum class ReefContentType {
    UNDEFINED,
    VIDEO,
    LIVE
}
