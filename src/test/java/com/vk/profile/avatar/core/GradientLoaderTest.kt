/*
 * Tests GradientLoader's shader building from drawable resources under native graphics, so a
 * shader can be painted into a bitmap and its pixels read back. One test fills a 50×50 bitmap and
 * samples near two opposite corners. The other expects GradientLoadingException for a resource
 * that is not a gradient, and a fixed message for a gradient without colors.
 */
package com.vk.profile.avatar.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GradientLoaderTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun borderGradientIsLoadedFromTheDrawable() {
        val shader = GradientLoader(50f, 50f, 2f).createGradient(context, R.drawable.avatar_border_gradient, 0)
        val bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawRect(0f, 0f, 50f, 50f, Paint().apply { this.shader = shader })
        // Near the top left the red channel exceeds 240, and near the bottom right the blue
        // channel exceeds 230.
        assertTrue(Color.red(bitmap.getPixel(2, 2)) > 240)
        assertTrue(Color.blue(bitmap.getPixel(45, 45)) > 230)
    }

    @Test
    fun wrongTypeOrMissingColorsAreErrors() {
        // A color resource rather than a gradient drawable.
        val wrongType = runCatching { GradientLoader(10f, 10f, 1f).createGradient(context, android.R.color.white, 0) }
        assertTrue(wrongType.exceptionOrNull() is GradientLoader.GradientLoadingException)
        assertEquals(
            "Invalid gradient drawable: empty gradient!",
            runCatching {
                // a gradient drawable without colors
                GradientDrawable().colors.let { assertEquals(null, it) }
                // The assertion above runs inside runCatching, so if it failed, it would surface
                // as a wrong message rather than as its own error.
                GradientLoader(10f, 10f, 1f).createGradient(context, R.drawable.avatar_border_no_colors, 0)
            }.exceptionOrNull()?.message
        )
    }
}
