package com.vk.internal.api.groups.dto

import ik.c_2

/**
 * ACTION_BUTTON is the only section this enum can name.
 */
enum class GroupsEditSettingsSections(val value: String) {
    @c_2("action_button")
    ACTION_BUTTON("action_button")
}
