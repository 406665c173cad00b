/*
 * Builds a LinearGradient from the colors of a gradient drawable resource. It spaces the stops
 * evenly and pulls the start and end points in by inset. Any drawable that is not a
 * GradientDrawable, or that has no colors, raises GradientLoadingException.
 */
package com.vk.profile.avatar.core

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.DrawableRes
import xsna.DrawableResources

class GradientLoader(
    private val width: Float,
    private val height: Float,
    private val inset: Float
) {

    /**
     * colorId is not read anywhere in this method.
     */
    fun createGradient(ctx: Context, @DrawableRes resId: Int, colorId: Int): LinearGradient {
        val colors: IntArray?
        when (val gradientDrawable: Drawable? = DrawableResources.getDrawable(ctx, resId)) {
            is GradientDrawable -> colors = gradientDrawable.colors
            else -> throw GradientLoadingException("Invalid gradient drawable type: ${gradientDrawable?.javaClass}")
        }

        if (colors == null || colors.isEmpty()) {
            throw GradientLoadingException("Invalid gradient drawable: empty gradient!")
        }

        var offset = 0F
        // Evenly spaced stops: with 3 colors the fraction is 0.5 and the positions are 0, 0.5 and
        // 1.0.
        val fraction = 1F / (colors.size - 1)
        val positions = FloatArray(colors.size)
        colors.forEachIndexed { index, color ->
            positions[index] = offset
            offset += fraction
        }

        // With width 100, height 60 and inset 4, the gradient runs from (4, 4) to (92, 52), and
        // MIRROR reflects it outside that span.
        return LinearGradient(
            inset,
            inset,
            width - 2 * inset,
            height - 2 * inset,
            colors,
            positions,
            Shader.TileMode.MIRROR
        )
    }

    class GradientLoadingException(message: String) : Exception(message)
}
