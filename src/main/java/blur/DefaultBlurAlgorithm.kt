package blur

import android.graphics.Bitmap

/**
 * A box blur in two passes (rows, then columns), on the bitmap's own pixels; each channel, alpha
 * too, becomes the mean of the pixels within radius around it. A radius below one pixel leaves the
 * bitmap as it is.
 */
class DefaultBlurAlgorithm : BlurAlgorithm {

    override fun blur(bitmap: Bitmap, radius: Float): Bitmap {
        val r = radius.toInt()
        if (r < 1 || !bitmap.isMutable) {
            return bitmap
        }
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val out = IntArray(w * h)
        pass(pixels, out, w, h, r, 1, w)
        pass(out, pixels, h, w, r, w, 1)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }

    /** Blurs lines of [length] pixels (step [step] apart inside a line, [lineStep] between lines). */
    private fun pass(src: IntArray, dst: IntArray, length: Int, lines: Int, r: Int, step: Int, lineStep: Int) {
        for (line in 0 until lines) {
            val base = line * lineStep
            for (i in 0 until length) {
                var a = 0
                var red = 0
                var g = 0
                var b = 0
                var n = 0
                for (k in maxOf(0, i - r)..minOf(length - 1, i + r)) {
                    val c = src[base + k * step]
                    a += c ushr 24
                    red += (c shr 16) and 0xFF
                    g += (c shr 8) and 0xFF
                    b += c and 0xFF
                    n++
                }
                dst[base + i * step] = ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }
}
