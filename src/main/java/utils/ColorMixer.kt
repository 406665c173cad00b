package utils

import androidx.core.graphics.ColorUtils

object ColorMixer {
    /** The color [ratio] of the way from [from] to [to] (0: from, 1: to). */
    fun mix(from: Int, to: Int, ratio: Float): Int = ColorUtils.blendARGB(from, to, ratio)
}
