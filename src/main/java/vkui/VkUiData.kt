package vkui

import android.os.Bundle
import launch.LaunchData

/**
 * The data a built-in web screen is launched with, built from its arguments.
 */
abstract class VkUiData(args: Bundle) {
    abstract fun createLaunchData(): LaunchData
}
