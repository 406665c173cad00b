package com.vk.imageloader.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.vk.imageloader.ImageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import xsna.ImageHierarchy
import xsna.ImageScaling

/**
 * A view that shows several pictures at once, one a slot: each slot loads its picture by its url
 * (or is given a drawable) and shows its placeholder until then. The subclass places and draws
 * the slots' top-level drawables; a slot that changes redraws the view.
 */
open class VKMultiImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    protected val imageSlots = ArrayList<ImageSlot>()

    fun addImageSlot() {
        val slot = ImageSlot()
        slot.getTopLevelDrawable().callback = this
        imageSlots.add(slot)
    }

    fun setScaleType(mode: ImageScaling.Mode) {
        for (slot in imageSlots) slot.getHierarchy().scaleMode = mode
        invalidate()
    }

    /** Loads the picture at [url] into the slot; no url leaves the slot on its placeholder. */
    fun loadSlotImage(index: Int, url: String?) {
        imageSlots[index].load(url)
    }

    /** Shows [drawable] in the slot in place of a picture. */
    fun setSlotDrawable(index: Int, drawable: Drawable?) {
        imageSlots[index].setDrawable(drawable)
    }

    override fun verifyDrawable(who: Drawable): Boolean =
        super.verifyDrawable(who) || imageSlots.any { it.getTopLevelDrawable() === who }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        for (slot in imageSlots) slot.cancel()
    }

    class ImageSlot internal constructor() {
        private val hierarchy = ImageHierarchy()
        private val topLevel = SlotDrawable(hierarchy)
        private var loading: Disposable? = null
        private var url: String? = null

        init {
            hierarchy.onChanged = { topLevel.invalidateSelf() }
        }

        fun getHierarchy(): ImageHierarchy = hierarchy

        fun getTopLevelDrawable(): Drawable = topLevel

        internal fun load(url: String?) {
            if (url == this.url && (loading != null || topLevel.bitmap != null)) return
            cancel()
            this.url = url
            topLevel.setContent(null, null)
            if (url.isNullOrEmpty()) return
            loading = ImageLoader.loadBitmap(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ topLevel.setContent(it, null); loading = null }, { loading = null })
        }

        internal fun setDrawable(drawable: Drawable?) {
            cancel()
            url = null
            topLevel.setContent(null, drawable)
        }

        internal fun cancel() {
            loading?.dispose()
            loading = null
        }
    }

    /** Draws the slot's picture (or drawable) into its bounds, else its placeholder. */
    private class SlotDrawable(private val hierarchy: ImageHierarchy) : Drawable() {
        var bitmap: Bitmap? = null
            private set
        private var drawable: Drawable? = null
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        private val src = Rect()

        fun setContent(bitmap: Bitmap?, drawable: Drawable?) {
            this.bitmap = bitmap
            this.drawable = drawable
            invalidateSelf()
        }

        override fun draw(canvas: Canvas) {
            val b = bounds
            if (b.isEmpty) return
            val picture = bitmap
            if (picture != null) {
                // CENTER_CROP: the largest centred part of the picture with the bounds' proportions
                val scale = maxOf(b.width().toFloat() / picture.width, b.height().toFloat() / picture.height)
                val w = (b.width() / scale).toInt().coerceAtMost(picture.width)
                val h = (b.height() / scale).toInt().coerceAtMost(picture.height)
                val left = (picture.width - w) / 2
                val top = (picture.height - h) / 2
                src.set(left, top, left + w, top + h)
                canvas.drawBitmap(picture, src, b, paint)
                return
            }
            val shown = drawable ?: hierarchy.placeholderImage ?: return
            shown.bounds = b
            shown.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
