package xsna

import android.graphics.Bitmap
import android.graphics.Canvas

/** Canvases to draw a picture on. */
object CanvasFactory {
    /** A transparent picture of [width] by [height] with a canvas that draws on it. */
    class BitmapCanvas(width: Int, height: Int) {
        private val bitmap = Bitmap.createBitmap(maxOf(1, width), maxOf(1, height), Bitmap.Config.ARGB_8888)
        private val canvas = Canvas(bitmap)

        fun canvas(): Canvas = canvas

        fun bitmap(): Bitmap = bitmap
    }
}
