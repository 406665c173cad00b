package com.vk.superapp.browser.internal.utils

/**
 * The ids of the VK UI apps that the account screens open, numbered here in order, as no file
 * gives them.
 */
enum class VkUiAppIds(val id: Long) {
    APP_ID_ACCOUNT(1L),
    APP_ID_BLOCKED(2L)
}
