package com.vk.rlottie

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * Stand-in for the rlottie library's drawable (a Lottie animation rendered by the native rlottie
 * engine, which is not built here): it has no frames, so it draws nothing. It keeps what the app
 * sets on it (bounds, repeat count, the view it is shown in, its listener) and, once started,
 * plays through at once: the listener hears the start, then, on the main thread, the end.
 */
open class RLottieDrawable : Drawable(), Animatable {

    /**
     * What a player of the animation hears; each call is optional.
     */
    interface AnimationListener {
        fun onAnimationStart() {}
        fun onAnimationRepeat() {}
        fun onAnimationEnd() {}
    }

    private val main = Handler(Looper.getMainLooper())
    private var running = false

    /** How many times a start plays the animation. */
    var repeatCount: Int = 0

    /** The view the animation is shown in; it is redrawn as the animation runs. */
    var attachedView: View? = null

    var animationListener: AnimationListener? = null

    override fun start() {
        if (running) return
        running = true
        animationListener?.onAnimationStart()
        main.post {
            if (running) {
                running = false
                animationListener?.onAnimationEnd()
            }
        }
    }

    override fun stop() {
        running = false
    }

    override fun isRunning(): Boolean = running

    override fun draw(canvas: Canvas) {}

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
