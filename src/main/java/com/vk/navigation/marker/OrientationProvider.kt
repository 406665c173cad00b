package com.vk.navigation.marker

/**
 * A screen that asks for its own orientation (an ActivityInfo.SCREEN_ORIENTATION_* value).
 */
interface OrientationProvider {
    fun provideOrientation(): Int
}
