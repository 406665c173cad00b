package com.vk.navigation

/**
 * Keys of a screen's arguments that the navigation itself reads.
 */
object FragmentArguments {
    const val NO_ANIMATION = "no_animation"
}
