/*
 * Group settings sections an edit may name; only ACTION_BUTTON exists.
 */
package com.vk.internal.api.groups.dto

import com.google.gson.annotations.SerializedName

enum class GroupsEditSettingsSections(val value: String) {
    @SerializedName("action_button")
    ACTION_BUTTON("action_button")
}
