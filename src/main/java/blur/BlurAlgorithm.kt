package blur

import android.graphics.Bitmap

/**
 * Blurs a bitmap in place by the given radius (in pixels of the bitmap).
 */
interface BlurAlgorithm {
    fun blur(bitmap: Bitmap, radius: Float): Bitmap
}
