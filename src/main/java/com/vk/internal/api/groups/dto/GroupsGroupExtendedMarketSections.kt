/*
 * Describes the state of a community's market sections, with optional title, text and button
 * labels, each nullable with a null default.
 */
package com.vk.internal.api.groups.dto

import com.google.gson.annotations.SerializedName

data class GroupsGroupExtendedMarketSections(
    @SerializedName("status")
    val status: Status,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("ok_button")
    val okButton: String? = null,
    @SerializedName("back_button")
    val backButton: String? = null
) {
    /**
     * Gson matches the JSON values 0, 1 and 2 against these SerializedName strings.
     */
    enum class Status(private val value: Int) {
        @SerializedName("0")
        DISABLED(0),

        @SerializedName("1")
        ENABLED(1),

        @SerializedName("2")
        AVAILABLE(2);
    }
}
