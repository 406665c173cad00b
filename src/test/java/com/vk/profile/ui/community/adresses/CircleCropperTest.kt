/*
 * Runs CircleCropper on a 60×40 red bitmap with real native graphics. The result is 40×40, the
 * size of the shorter side. It is red at its centre (20, 20) and fully transparent at the corners
 * (0, 0) and (39, 39), which lie outside the inscribed circle of radius 20.
 */
package com.vk.profile.ui.community.adresses

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CircleCropperTest {

    @Test
    fun aGroupAvatarBecomesTheCentredCircleOfItsPicture() {
        val picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)
        picture.eraseColor(Color.RED)

        val circle = CircleCropper.invoke(picture)

        assertEquals(40, circle.width)
        assertEquals(40, circle.height)
        assertEquals(Color.RED, circle.getPixel(20, 20))
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)))
        assertEquals(0, Color.alpha(circle.getPixel(39, 39)))
    }
}
