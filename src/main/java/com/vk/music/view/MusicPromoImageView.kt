/*
 * Renders a resource image scaled to the view's width into an offscreen bitmap, optionally keeping
 * only a rounded shape, then erases a repeating mask tile along the bottom edge and copies the
 * result to the screen. The constructor reads the corner radius and mask resource from styled
 * attributes once. setMaskResource must run after layout params are set and before the first draw,
 * because onDraw uses the lateinit offscreen canvas and mask it creates. Decoded masks are fetched
 * from, or stored into, the supplied MaskCache.
 */
package com.vk.music.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.vk.core.util.Screen
import com.vk.music.promo.MaskCache
import com.syvitix.android.R

/**
 * Draws a promo image with optionally rounded corners and cuts a repeating mask out of its bottom edge.
 */
class MusicPromoImageView : View {
    private val rect = RectF()
    /**
     * DST_OUT erases destination pixels wherever the drawn mask is opaque, so mask tiles cut holes
     * instead of painting.
     */
    private val clearPaint= Paint().apply {
        isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }
    /**
     * Switched onto maskPaint after the rounded rect is drawn, so the image keeps only pixels that
     * land inside that shape.
     */
    private val srcInXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    /**
     * Null when the radius is 0, so onDraw skips the rounded shape and draws the image with no
     * paint.
     */
    private val maskPaint: Paint?
    private var cornerRadius: Int = 0
    private var fillParent = false

    private val maskResId: Int
    private lateinit var maskBitmap: Bitmap
    private var scaledBitmap: Bitmap? = null
    private lateinit var tmpBitmap: Bitmap
    private lateinit var tmpCanvas: Canvas
    private var offsetX: Int = 0

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.MusicPromoView,
                defStyleAttr, 0)
        try {
            // Attribute index 1 holds the radius and index 0 the mask resource, both defaulting to
            // 0.
            cornerRadius = array.getDimensionPixelSize(1, 0)
            maskResId = array.getResourceId(0, 0)
        } finally {
            array.recycle()
        }
        maskPaint = if (cornerRadius > 0) Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG) else null
    }

    fun setMaskResource(resId: Int, maskCache: MaskCache) {
        val bounds = decodeBounds(resId)
        maskBitmap = loadMask(maskResId, maskCache)

        // True whenever either dimension is not a fixed positive size; the offscreen bitmap is
        // then screen-sized.
        fillParent = (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT
                || layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT
                || layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT
                || layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT
                || layoutParams.width == 0
                || layoutParams.height == 0)
        tmpBitmap = if (fillParent)
            Bitmap.createBitmap(Screen.width(), Screen.height(), Bitmap.Config.ARGB_8888)
        else
            Bitmap.createBitmap(layoutParams.width, layoutParams.height, Bitmap.Config.ARGB_8888)

        tmpCanvas = Canvas(tmpBitmap)
        val width = if (layoutParams.width > 0) layoutParams.width else Screen.width()
        // Keeps the source aspect ratio, e.g. a 1000x500 source at width 720 gives 360.0, rounded
        // up to 360.
        val height2 = width / (bounds.outWidth.toFloat() / bounds.outHeight)
        val bitmap = decodeScaled(resId, bounds, width, Math.ceil(height2.toDouble()).toInt())
        scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                width, Math.ceil(height2.toDouble()).toInt(), true)
        // createScaledBitmap can return its input when sizes already match, so the decoded bitmap
        // is recycled only if a new one was made.
        if (bitmap !== scaledBitmap) bitmap.recycle()
    }

    private fun decodeBounds(resId: Int): BitmapFactory.Options {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeResource(resources, resId, bounds)
        return bounds
    }

    private fun decodeScaled(resId: Int, bounds: BitmapFactory.Options, targetWidth: Int, targetHeight: Int): Bitmap {
        val options = BitmapFactory.Options()
        options.inSampleSize = calculateInSampleSize(bounds, targetWidth, targetHeight)
        return BitmapFactory.decodeResource(resources, resId, options)
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, targetWidth: Int, targetHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        // Starting at 2 makes the result at least 2; e.g. 4000x2000 with target 720x360 gives
        // halves 2000x1000, 1000/2 and 2000/2 pass so 4, then 1000/4=250 fails, returning 4.
        var inSampleSize = 2

        if (height > targetHeight || width > targetWidth) {

            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= targetHeight
                    && halfWidth / inSampleSize >= targetWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        // The check runs after super has already stored the params.
        if(params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            throw IllegalArgumentException("wrap_content is not supported for width")
        }
    }

    private fun loadMask(resId: Int, maskCache: MaskCache): Bitmap {
        var mask = maskCache.get(resId)
        if (mask == null) {
            mask = BitmapFactory.decodeResource(resources, resId)
            maskCache.put(resId, mask)
        }
        return mask
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = scaledBitmap

        tmpCanvas.drawColor(0)
        // Rounded shape first, then the image is drawn only inside it
        maskPaint?.run {
            maskPaint.xfermode = null
            // The rect reaches cornerRadius below the view, so only the top corners show rounded;
            // height 300 and radius 16 give a bottom of 316.
            rect.set(0f, 0f, width.toFloat(), height + cornerRadius.toFloat())
            tmpCanvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), maskPaint)
            maskPaint.xfermode = srcInXfermode
        }
        tmpCanvas.drawBitmap(bitmap, 0f, 0f, maskPaint)
        // Tile the mask along the bottom edge to cut it out of the image
        offsetX = 0
        while (offsetX < width) {
            // The y offset puts each tile against the bottom edge, one pixel lower; height 300
            // with a 20px mask gives y 281. Tiles step by the mask width until offsetX reaches the
            // view width, so the last may overhang the right edge.
            tmpCanvas.drawBitmap(maskBitmap, offsetX.toFloat(), (height - maskBitmap.height + 1).toFloat(), clearPaint)
            offsetX += maskBitmap.width
        }
        canvas.drawBitmap(tmpBitmap, 0f, 0f, null)
    }
}
