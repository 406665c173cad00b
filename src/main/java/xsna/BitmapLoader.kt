package xsna

import android.graphics.Bitmap
import android.net.Uri
import com.vk.core.util.Screen
import com.vk.imageloader.ImageLoader
import com.vk.imageloader.ImageScreenSize
import io.reactivex.Observable
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Loads pictures as bitmaps through the app's image loader, sized for the place they are shown.
 */
object BitmapLoader {

    /**
     * The picture at [uri], scaled down (keeping its proportions) so that its longer side is no
     * more than [size] on this screen; a smaller picture is handed on as it is. A null address or
     * a picture that can't be read is an error of the stream.
     */
    @JvmStatic
    fun load(uri: Uri?, size: ImageScreenSize): Observable<Bitmap> =
        ImageLoader.loadBitmap(uri?.toString()).map { bitmap ->
            val limit = Screen.dp(size.dp)
            val longer = max(bitmap.width, bitmap.height)
            if (longer <= limit) {
                bitmap
            } else {
                val scale = limit.toFloat() / longer
                Bitmap.createScaledBitmap(
                    bitmap,
                    max(1, (bitmap.width * scale).roundToInt()),
                    max(1, (bitmap.height * scale).roundToInt()),
                    true
                )
            }
        }

    /**
     * The picture at [uri], scaled down (keeping its proportions) to fit [maxWidth] by
     * [maxHeight]; a smaller picture is handed on as it is.
     */
    @JvmStatic
    fun load(uri: Uri?, maxWidth: Int, maxHeight: Int): Observable<Bitmap> =
        ImageLoader.loadBitmap(uri?.toString()).map { bitmap ->
            val scale = minOf(1f, maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
            if (scale >= 1f) bitmap else scaled(bitmap, scale)
        }

    /**
     * The picture at [uri] as a frame of exactly [width] by [height]: scaled to cover it and
     * cropped at the centre.
     */
    @JvmStatic
    fun loadSized(uri: Uri?, width: Int, height: Int): Observable<Bitmap> =
        ImageLoader.loadBitmap(uri?.toString()).map { bitmap ->
            val cover = scaled(bitmap, max(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height))
            Bitmap.createBitmap(cover, (cover.width - width).coerceAtLeast(0) / 2, (cover.height - height).coerceAtLeast(0) / 2, minOf(width, cover.width), minOf(height, cover.height))
        }

    private fun scaled(bitmap: Bitmap, scale: Float): Bitmap =
        Bitmap.createScaledBitmap(bitmap, max(1, (bitmap.width * scale).roundToInt()), max(1, (bitmap.height * scale).roundToInt()), true)
}
