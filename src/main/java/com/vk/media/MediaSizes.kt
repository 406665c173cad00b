package com.vk.media

import com.vk.core.util.Screen
import kotlin.math.min
import kotlin.math.roundToInt

/** Sizes of rendered media. */
object MediaSizes {
    /** A frame of [width] by [height] pixels. */
    class Size(private val width: Int, private val height: Int) {
        fun width(): Int = width

        fun height(): Int = height

        /**
         * The frame scaled down, with its proportions kept, to fit the screen: the size at which
         * the editor's layers are drawn, as large as the screen shows them. A frame that fits is
         * kept as it is.
         */
        fun scaledSize(): Size {
            val scale = min(1f, min(Screen.width().toFloat() / width, Screen.height().toFloat() / height))
            return if (scale >= 1f) this else Size(maxOf(1, (width * scale).roundToInt()), maxOf(1, (height * scale).roundToInt()))
        }
    }
}
