/*
 * Holds an owner's state, photos and description; each property is nullable and defaults to null,
 * so fields missing from the JSON stay null.
 */
package com.vk.superapp.api.generated.owner.dto

import com.google.gson.annotations.SerializedName
import photos.Photos

data class OwnerState(
    @SerializedName("state")
    val state: State? = null,
    @SerializedName("photos")
    val photos: Photos? = null,
    @SerializedName("description")
    val description: String? = null
) {


    /**
     * Numeric states 1 to 5, which Gson matches by their SerializedName strings; value holds the
     * same number as an Int.
     */
    enum class State(private val value: Int) {
        /**
         * 1 — banned
         */
        @SerializedName("1")
        BANNED(1),

        /**
         * 2 — adult
         */
        @SerializedName("2")
        ADULT(2),

        /**
         * 3 — hidden
         */
        @SerializedName("3")
        HIDDEN(3),

        /**
         * 4 — deleted
         */
        @SerializedName("4")
        DELETED(4),

        /**
         * 5 — blacklisted
         */
        @SerializedName("5")
        BLACKLISTED(5);

    }
}
