package com.vk.superapp.browser.internal.utils

/**
 * The ids of the VK UI apps that the account screens open.
 */
enum class VkUiAppIds(val id: Long) {
    APP_ID_ACCOUNT(7344294L),
    APP_ID_BLOCKED(7368395L)
}
