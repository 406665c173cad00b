package com.vk.core.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Pictures that fly up out of the view's bottom and fade: the width is cut into [countSection]
 * columns and each picture rises in the column it is given, [mImageSizePx] square, animated on its
 * way by what [customAnimationWhileFlyingProvider] makes for it.
 */
class FlyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var countSection = 1
    var mImageSizePx = 0
    var customAnimationWhileFlyingProvider: ((View) -> Animator)? = null
    private val running = ArrayList<Animator>()

    fun addBitmap(bitmap: Bitmap, section: Int) {
        val size = if (mImageSizePx > 0) mImageSizePx else bitmap.width
        val image = ImageView(context).apply { setImageBitmap(bitmap) }
        addView(image, LayoutParams(size, size))
        image.x = (width - size).coerceAtLeast(0) * section.coerceIn(0, countSection - 1) / countSection.coerceAtLeast(1).toFloat()
        image.y = (height - size).toFloat()
        val whileFlying = customAnimationWhileFlyingProvider?.invoke(image)?.also { it.start(); running += it }
        image.animate().translationY(-size.toFloat()).alpha(0f).setDuration(FLY_MS).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                whileFlying?.let { it.cancel(); running -= it }
                removeView(image)
            }
        }).start()
    }

    /** Stops every flight and takes the pictures away. */
    fun reset() {
        running.toList().forEach { it.cancel() }
        running.clear()
        for (i in 0 until childCount) getChildAt(i).animate().cancel()
        removeAllViews()
    }

    private companion object {
        const val FLY_MS = 1500L
    }
}
