package com.vk.superapp.multiaccount.api

/**
 * The screen the account switcher was opened from.
 */
enum class MultiAccountEntryPoint {
    SETTINGS
}
