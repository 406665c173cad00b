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
}
