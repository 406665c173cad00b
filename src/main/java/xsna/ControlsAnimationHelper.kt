package xsna

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import com.vk.dto.common.VideoFile

/**
 * The share hint over a clip's share button: when a clip that may be shared is bound with its
 * animations on, the hint's icon and label fade in, stay a moment and fade out.
 */
class ControlsAnimationHelper(
    private val animationView: View,
    private val animationLabel: View,
    private val onAnimationStartCallback: () -> Unit,
    private val onAnimationEndCallback: () -> Unit,
) {
    private var animator: Animator? = null
    private var enabled = true
    private var hintEnabled = true

    fun bind(video: VideoFile, runAnimations: Boolean) {
        cancel()
        if (runAnimations && enabled && hintEnabled && video.canRepost) start()
    }

    fun setEnabled(isEnabled: Boolean) {
        enabled = isEnabled
        if (!isEnabled) stop()
    }

    fun setHintEnabled(isEnabled: Boolean) {
        hintEnabled = isEnabled
        if (!isEnabled) stop()
    }

    /** Drops the hint at once, without its end. */
    fun cancel() {
        val running = animator ?: return hide()
        animator = null
        running.removeAllListeners()
        running.cancel()
        hide()
    }

    /** Ends the hint now, as if it had run out. */
    fun stop() {
        animator?.end()
    }

    private fun start() {
        val views = listOf(animationView, animationLabel)
        views.forEach {
            it.alpha = 0f
            it.visibility = View.VISIBLE
        }
        val fadeIn = AnimatorSet().apply {
            playTogether(views.map { ObjectAnimator.ofFloat(it, View.ALPHA, 0f, 1f) })
            duration = FADE_MS
        }
        val fadeOut = AnimatorSet().apply {
            playTogether(views.map { ObjectAnimator.ofFloat(it, View.ALPHA, 1f, 0f) })
            duration = FADE_MS
            startDelay = SHOW_MS
        }
        animator = AnimatorSet().apply {
            playSequentially(fadeIn, fadeOut)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    onAnimationStartCallback()
                }

                override fun onAnimationEnd(animation: Animator) {
                    animator = null
                    hide()
                    onAnimationEndCallback()
                }
            })
            start()
        }
    }

    private fun hide() {
        animationView.visibility = View.GONE
        animationLabel.visibility = View.GONE
    }

    private companion object {
        const val FADE_MS = 300L
        const val SHOW_MS = 1500L
    }
}
