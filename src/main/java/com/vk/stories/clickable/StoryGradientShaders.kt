package com.vk.stories.clickable

import android.graphics.LinearGradient
import android.graphics.Shader
import com.vk.stories.clickable.models.StoryGradient

/**
 * Makes the shaders that paint a [StoryGradient] over a view.
 */
object StoryGradientShaders {

    /** A gradient across the [width] from the start colour to the end colour, clamped at the edges. */
    @JvmStatic
    fun createShader(gradient: StoryGradient, width: Int, height: Int): Shader =
        LinearGradient(0f, 0f, width.toFloat(), 0f, gradient.startColor, gradient.endColor, Shader.TileMode.CLAMP)
}
