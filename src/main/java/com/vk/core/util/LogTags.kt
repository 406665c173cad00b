package com.vk.core.util

/**
 * Tags under which a component writes its log lines.
 */
object LogTags {
    private const val PREFIX = "vk"

    /** The tag of the named component, e.g. "vk:ChannelsNotificationsEventsSource". */
    @JvmStatic
    fun create(name: String): String = "$PREFIX:$name"
}
