/*
 * Renders shaders from GradientLoader into real bitmaps and checks their colours, and checks that
 * a drawable that is no gradient is refused. NATIVE graphics mode makes Robolectric really
 * rasterise Canvas calls, which the pixel reads depend on.
 */
package com.vk.avatar.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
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
    fun gradientOfTheDrawableRunsFromItsFirstToItsLastColorWithinTheStroke() {
        val shader = GradientLoader(100f, 100f, 4f).createGradient(context, R.drawable.avatar_border_gradient, 0)
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        // Filling the whole bitmap with the shader lets any pixel be sampled; the colour
        // thresholds leave room for interpolation and rounding.
        Canvas(bitmap).drawRect(0f, 0f, 100f, 100f, Paint().apply { this.shader = shader })

        // from (4, 4) to (92, 92): red at the start, blue at the end, mirrored beyond
        val start = bitmap.getPixel(4, 4)
        val end = bitmap.getPixel(91, 91)
        assertTrue(Color.red(start) > 240 && Color.blue(start) < 15)
        assertTrue(Color.blue(end) > 235 && Color.red(end) < 20)
        val mirrored = bitmap.getPixel(99, 99)
        assertTrue(Color.blue(mirrored) > Color.red(mirrored))
    }

    @Test
    fun aDrawableThatIsNoGradientIsRejected() {
        try {
            // A plain colour resource is not a gradient drawable.
            GradientLoader(10f, 10f, 1f).createGradient(context, android.R.color.black, 0)
            fail("expected GradientLoadingException")
        } catch (e: Exception) {
            assertTrue(e is GradientLoader.GradientLoadingException)
            assertTrue(e.message!!.startsWith("Invalid gradient drawable type"))
        }
    }
}
