/*
 * Carries an owner's state as deserialized by Gson: an optional state code, photos and
 * description, all private and compared by value in equals and hashCode.
 */
package com.vk.internal.api.owner.dto

import com.google.gson.annotations.SerializedName
import owner.OwnerPhotos

/**
 * Owner state object.
 */
class OwnerState(
    @SerializedName("state")
    private val state: State? = null,

    @SerializedName("photos")
    private val photos: OwnerPhotos? = null,

    @SerializedName("description")
    private val description: String? = null
) {

    /**
     * Gson matches each constant by the JSON name in its annotation, 1 through 5; a number not
     * listed here maps to null.
     */
    enum class State(private val value: Int) {
        @SerializedName("1")
        BANNED(1),
        @SerializedName("2")
        ADULT(2),
        @SerializedName("3")
        HIDDEN(3),
        @SerializedName("4")
        DELETED(4),
        @SerializedName("5")
        BLACKLISTED(5);

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OwnerState) return false

        if (state != other.state) return false
        if (photos != other.photos) return false
        if (description != other.description) return false

        return true
    }

    /**
     * Each null field adds 0, so an instance with all three fields null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = state?.hashCode() ?: 0
        result = 31 * result + (photos?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OwnerState(state=$state, photos=$photos, description=$description)"
    }
}
