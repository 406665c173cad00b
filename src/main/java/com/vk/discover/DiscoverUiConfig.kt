/*
 * Maps a numeric variant to a post-holder design: which parts of the post are shown and which
 * layout is used.
 */
package com.vk.discover

import com.vk.im.R

class DiscoverUiConfig private constructor(
        val version: Version,
        val showTitle: Boolean,
        val showAvatar: Boolean,
        val showActions: Boolean,
        val showFooter: Boolean,
        val layoutRes: Int
) {
    enum class Version {
        V0, V1, V2;
    }

    companion object {
        fun forVariant(variant: Int): DiscoverUiConfig {
            // Only 1 and 2 select a variant; any other value falls back to V0 with everything
            // hidden. V2 differs from V1 only in hiding the title.
            return when (variant) {
                1 -> DiscoverUiConfig(Version.V1, true, true, true, true, R.layout.discover_post_holder_v1)
                2 -> DiscoverUiConfig(Version.V2, false, true, true, true, R.layout.discover_post_holder_v2)
                else -> DiscoverUiConfig(Version.V0, false, false, false, false, R.layout.discover_post_holder_v0)
            }
        }
    }
}
