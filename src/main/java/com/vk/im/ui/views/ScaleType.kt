package com.vk.im.ui.views

/**
 * How an image view places its image; [value] is the number the views' scaleType attribute holds.
 */
enum class ScaleType(val value: Int) {
    FIT_XY(0),
    FIT_START(1),
    FIT_CENTER(2),
    FIT_END(3),
    CENTER_CROP(4),
    CENTER_INSIDE(5);

    companion object {
        /** The type for an attribute value; an unknown value gives CENTER_INSIDE, the attribute's default. */
        @JvmStatic
        fun fromValue(value: Int): ScaleType = values().firstOrNull { it.value == value } ?: CENTER_INSIDE
    }
}
