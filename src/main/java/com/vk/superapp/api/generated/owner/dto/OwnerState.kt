package com.vk.superapp.api.generated.owner.dto

import json.JsonName
import photos.Photos

/**
 * Every field defaults to null, so a response lacking any key still parses.
 */
data class OwnerState(
    @JsonName("state")
    val state: State? = null,
    @JsonName("photos")
    val photos: Photos? = null,
    @JsonName("description")
    val description: String? = null
) {


    /**
     * The numeric value and the JsonName string both carry the same code, so BANNED is read from
     * "1" and holds 1.
     */
    enum class State(private val value: Int) {
        /**
         * 1 — banned
         */
        @JsonName("1")
        BANNED(1),

        /**
         * 2 — adult
         */
        @JsonName("2")
        ADULT(2),

        /**
         * 3 — hidden
         */
        @JsonName("3")
        HIDDEN(3),

        /**
         * 4 — deleted
         */
        @JsonName("4")
        DELETED(4),

        /**
         * 5 — blacklisted
         */
        @JsonName("5")
        BLACKLISTED(5);

    }
}
