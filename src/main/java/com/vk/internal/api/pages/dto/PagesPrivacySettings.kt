/*
 * Maps the integers 0, 1 and 2 in JSON to three visibility levels, widening from community
 * managers to everyone.
 */
package com.vk.internal.api.pages.dto

import com.google.gson.annotations.SerializedName

enum class PagesPrivacySettings(private val value: Int) {
    /**
     * Community managers
     */
    @SerializedName("0")
    COMMUNITY_MANAGERS_ONLY(0),

    /**
     * Community members
     */
    @SerializedName("1")
    COMMUNITY_MEMBERS_ONLY(1),

    /**
     * Everyone can see
     */
    @SerializedName("2")
    EVERYONE(2);

}
