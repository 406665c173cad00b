/*
 * Describes one field in a group's action button settings: key and title name it, type picks its
 * input kind, and the optional parts hold a hint, the choices for a selector, or the current text.
 */
package com.vk.internal.api.groups.dto

import groups.GroupsActionButtonSelectorValue
import com.google.gson.annotations.SerializedName

data class GroupsEditSettingsActionButtonParamItem(
    @field:SerializedName("key") val key: String,
    @field:SerializedName("title") val title: String,
    @field:SerializedName("type") val type: Type,
    @field:SerializedName("hint") val hint: String? = null,
    @field:SerializedName("selector_values") val selectorValues: List<GroupsActionButtonSelectorValue>? = null,
    @field:SerializedName("text_value") val textValue: String? = null
) {

    /**
     * Input kinds keyed by lowercase strings, such as "tel" for TEL; Gson matches the incoming
     * type string against these names.
     */
    @Suppress("unused") enum class Type(private val value: String) {
        @SerializedName("selector")
        SELECTOR("selector"),
        @SerializedName("text")
        TEXT("text"),
        @SerializedName("tel")
        TEL("tel"),
        @SerializedName("number")
        NUMBER("number"),
        @SerializedName("email")
        EMAIL("email")
    }
}
