package com.vk.im.ui.components.contacts

/**
 * How the contacts list orders its profiles: by name, or in the order the hints came in.
 */
enum class SortOrder {
    BY_NAME,
    BY_HINTS
}
