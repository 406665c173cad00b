package com.vk.reactions.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.vk.imageloader.view.VKImageView
import com.vk.rlottie.RLottieDrawable
import xsna.AnimationLoadCallback

/**
 * Plays a reaction's animation (an RLottieDrawable) in a square of [setAnimationSize] pixels, with
 * a free margin of [setSafeZoneSize] around it; it shows its placeholder image until an animation
 * is set. The load callback hears when an animation is shown.
 */
open class AnimatedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VKImageView(context, attrs, defStyleAttr) {

    private var playCount = 1
    private var animationSize = 0
    private var safeZoneSize = 0
    private var listener: RLottieDrawable.AnimationListener? = null
    private var loadCallback: AnimationLoadCallback? = null

    /** How many times one start plays the animation. */
    fun setPlayCount(count: Int) {
        playCount = count
        animation?.repeatCount = count - 1
    }

    fun setAnimationSize(size: Int) {
        animationSize = size
        requestLayout()
    }

    fun setSafeZoneSize(size: Int) {
        safeZoneSize = size
        setPadding(size, size, size, size)
        requestLayout()
    }

    fun setAnimationListener(listener: RLottieDrawable.AnimationListener?) {
        this.listener = listener
        animation?.animationListener = listener
    }

    fun setOnLoadAnimationCallback(callback: AnimationLoadCallback?) {
        loadCallback = callback
    }

    /**
     * Shows the drawable; an animation (an RLottieDrawable) plays [setPlayCount] times, to the
     * animation listener, and starts at once.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        stopAnimation()
        super.setImageDrawable(drawable)
        val animation = drawable as? RLottieDrawable ?: return
        animation.repeatCount = playCount - 1
        animation.animationListener = listener
        animation.attachedView = this
        loadCallback?.onSuccess()
        animation.start()
    }

    /** Stops the animation, if one plays. */
    fun stopAnimation() {
        animation?.stop()
    }

    private val animation: RLottieDrawable?
        get() = drawable as? RLottieDrawable

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (animationSize <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val size = animationSize + 2 * safeZoneSize
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }
}
