/*
 * Builder collects the context, the data and two flags, and its build() makes a generator that
 * returns a Single. Rendering runs on the computation scheduler and the bitmap is delivered on the
 * main thread. render encodes the data into a bit matrix, turns each module into a pixel and then
 * paints the app icon over the centre.
 */
package xsna

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Renders a QR code of the given data to a bitmap, off the main thread: dark modules on a white
 * background (or a transparent one), with the app's icon in the middle when the logo is enabled.
 */
class QrCodeGenerator private constructor(private val builder: Builder) {

    /**
     * fromCallable runs render again on every subscription, so each subscriber gets a freshly
     * drawn bitmap.
     */
    fun build(): Single<Bitmap> = Single.fromCallable { render() }
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())

    private fun render(): Bitmap {
        // Missing context or data throws IllegalArgumentException inside the callable, so it
        // reaches the subscriber as an error and not the caller of build.
        val context = requireNotNull(builder.context) { "No context" }
        val data = requireNotNull(builder.data) { "No data" }
        // The side is a fixed 240 dp in pixels, e.g. 720 px at a density of 3.
        val size = (SIZE_DP * context.resources.displayMetrics.density).toInt()
        val hints = mapOf(
            EncodeHintType.MARGIN to 1,
            // A logo hides the middle, which the highest correction level recovers.
            EncodeHintType.ERROR_CORRECTION to if (builder.logoEnabled) ErrorCorrectionLevel.H else ErrorCorrectionLevel.M,
        )
        val matrix = QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size, hints)
        val background = if (builder.backgroundEnabled) Color.WHITE else Color.TRANSPARENT
        // The pixels are row-major: index i is column i % size and row i / size.
        val pixels = IntArray(size * size) { i -> if (matrix.get(i % size, i / size)) Color.BLACK else background }
        // A bitmap made from an int array is immutable, so a mutable copy is made for the logo's
        // canvas to draw on.
        val bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
        if (builder.logoEnabled) {
            val logo = context.packageManager.getApplicationIcon(context.applicationInfo)
            // The logo takes a fifth of the side and is centred: at 720 px it spans 144 px, from
            // 288 to 432 on both axes.
            val side = size / 5
            logo.bounds = Rect((size - side) / 2, (size - side) / 2, (size + side) / 2, (size + side) / 2)
            logo.draw(Canvas(bitmap))
        }
        return bitmap
    }

    class Builder {
        internal var context: Context? = null
        internal var data: String? = null
        internal var backgroundEnabled = true
        internal var logoEnabled = false

        fun setContext(context: Context) = apply { this.context = context }
        fun setData(data: String) = apply { this.data = data }
        fun setBackgroundEnabled(enabled: Boolean) = apply { backgroundEnabled = enabled }
        fun setLogoEnabled(enabled: Boolean) = apply { logoEnabled = enabled }
        fun build(): Single<Bitmap> = QrCodeGenerator(this).build()
    }

    companion object {
        private const val SIZE_DP = 240

        @JvmStatic
        fun builder() = Builder()
    }
}
