package com.vk.clips.interests.impl.v2.ui.button

/** The buttons under the interests: Next alone, or Next with Skip below it. */
enum class ButtonStyle(private val code: Int) {
    NEXT_ONLY(0),
    NEXT_AND_SKIP(1);

    /** The style's code in the screen's arguments. */
    fun code(): Int = code
}
