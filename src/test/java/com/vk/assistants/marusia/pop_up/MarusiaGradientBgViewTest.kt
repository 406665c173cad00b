/*
 * Runs the view's blur algorithm on a small bitmap with a sharp black-to-white boundary and checks
 * two things. A radius of 1 turns the pixel beside the boundary grey while the far corners keep
 * their flat colours. A radius of 0.5 leaves both boundary pixels exactly as they were.
 */
package com.vk.assistants.marusia.pop_up

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MarusiaGradientBgViewTest {

    /**
     * Builds an 8 × 4 bitmap where columns 0–3 are black and 4–7 white, so the edge lies between x
     * = 3 and x = 4 and each flat half is four pixels wide.
     */
    private fun halfBlackHalfWhite(): Bitmap {
        val bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888)
        for (x in 0 until 8) for (y in 0 until 4) {
            bitmap.setPixel(x, y, if (x < 4) Color.BLACK else Color.WHITE)
        }
        return bitmap
    }

    @Test
    fun theViewsBlurSoftensTheEdgeButKeepsFlatAreas() {
        val view = MarusiaGradientBgView(RuntimeEnvironment.getApplication())
        val bitmap = view.blurAlgorithm.blur(halfBlackHalfWhite(), 1f)

        // Only the red channel is read: any value strictly between 0 and 255 means the pixel took
        // something from both sides of the edge.
        val nearEdge = Color.red(bitmap.getPixel(3, 1))
        assertTrue("edge pixel should be grey, was $nearEdge", nearEdge in 1..254)
        // Corners (0, 0) and (7, 3) are the farthest pixels from the edge, so a one-pixel blur
        // must leave them pure black and pure white.
        assertEquals(Color.BLACK, bitmap.getPixel(0, 0))
        assertEquals(Color.WHITE, bitmap.getPixel(7, 3))
    }

    @Test
    fun aRadiusBelowOnePixelChangesNothing() {
        val view = MarusiaGradientBgView(RuntimeEnvironment.getApplication())
        val bitmap = view.blurAlgorithm.blur(halfBlackHalfWhite(), 0.5f)
        assertEquals(Color.BLACK, bitmap.getPixel(3, 1))
        assertEquals(Color.WHITE, bitmap.getPixel(4, 1))
    }
}
