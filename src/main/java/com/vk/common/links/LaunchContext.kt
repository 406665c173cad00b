package com.vk.common.links

/**
 * How a link is opened: from where, and whether the app's own screens may take it (else it goes
 * to the browser).
 */
class LaunchContext(val ref: String? = null, val openInternally: Boolean = true) {
    companion object {
        @JvmStatic
        fun create(): LaunchContext = LaunchContext()

        /** No place it was opened from; the app's own screens may take the link. */
        @JvmStatic
        fun empty(): LaunchContext = LaunchContext()

        @JvmStatic
        fun createDefault(): LaunchContext = LaunchContext()
    }
}
