/*
 * Starts loading its bitmap once, when built, on a background scheduler, then stores it and
 * redraws on the main thread. Until then, and after a failed load, since errors are ignored, draw
 * paints the placeholder. The placeholder gets the same bounds, alpha and color filter as the
 * bitmap's paint.
 */
package imagedrawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.vk.core.concurrent.AppSchedulers
import com.vk.imageloader.ImageLoader
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * A picture by its address as a drawable: it draws [placeholder] until the picture has loaded,
 * and goes on drawing it when the picture can't be had.
 */
class RemoteImageDrawable(val url: String, private val placeholder: Drawable) : Drawable() {
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    var bitmap: Bitmap? = null
        private set

    init {
        ImageLoader.loadBitmap(url)
            .subscribeOn(AppSchedulers.background())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                bitmap = it
                invalidateSelf()
            }, {})
    }

    /**
     * The placeholder's bounds are set only here, so it draws exactly where the bitmap would.
     */
    override fun onBoundsChange(bounds: Rect) {
        placeholder.bounds = bounds
    }

    override fun draw(canvas: Canvas) {
        val picture = bitmap
        // The bitmap is stretched to the drawable's bounds whatever its own size. The local copy
        // makes the null check and the draw use one value.
        if (picture == null) placeholder.draw(canvas) else canvas.drawBitmap(picture, null, bounds, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        placeholder.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        placeholder.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
