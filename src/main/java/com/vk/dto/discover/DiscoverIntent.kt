/*
 * Names the load phases of a discover request, each with its string value.
 */
package com.vk.dto.discover

enum class DiscoverIntent(val value: String) {
    PRELOAD("preload"),
    INITIAL("initial"),
    RELOAD("reload")
}
