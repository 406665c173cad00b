package utils

import com.vk.core.util.Screen

/** Which photo sizes the screen asks for. */
object ImageQuality {
    /** A dense screen (xhdpi and up) shows the larger sizes. */
    fun isHighQuality(): Boolean = Screen.density() >= 2f
}
