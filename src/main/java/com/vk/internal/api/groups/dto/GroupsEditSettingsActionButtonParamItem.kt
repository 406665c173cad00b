package com.vk.internal.api.groups.dto

import groups.GroupsActionButtonSelectorValue
import ik.c_2

/**
 * Which optional fields apply depends on type: selectorValues goes with SELECTOR, textValue with
 * the text-like types.
 */
data class GroupsEditSettingsActionButtonParamItem(
    @field:c_2("key") val key: String,
    @field:c_2("title") val title: String,
    @field:c_2("type") val type: Type,
    @field:c_2("hint") val hint: String? = null,
    @field:c_2("selector_values") val selectorValues: List<GroupsActionButtonSelectorValue>? = null,
    @field:c_2("text_value") val textValue: String? = null
) {

    /**
     * Wire names are lowercase input kinds; TEL is "tel", not "phone".
     */
    @Suppress("unused") enum class Type(private val value: String) {
        @c_2("selector")
        SELECTOR("selector"),
        @c_2("text")
        TEXT("text"),
        @c_2("tel")
        TEL("tel"),
        @c_2("number")
        NUMBER("number"),
        @c_2("email")
        EMAIL("email")
    }
}
