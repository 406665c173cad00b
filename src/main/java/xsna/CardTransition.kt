package xsna

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Interpolator
import com.vk.media.player.video.VideoResizer

/**
 * Moves a feed card into place (or out of it when [reverse]): the [target] grows from the card's
 * content size to its own and fades in, starting at [progress] ms of the video [videoUrl].
 */
class CardTransition(
    val videoUrl: String?,
    val previewUrl: String?,
    val sourceScaleType: VideoResizer.VideoFitType,
    val progress: Int,
    private val target: View,
    val targetScaleType: VideoResizer.VideoFitType,
    val cornerRadius: Int,
    private val reverse: Boolean,
    private val card: FeedCard,
) {
    private val animator = ValueAnimator.ofFloat(0f, 1f)

    init {
        animator.addUpdateListener { apply(it.animatedValue as Float) }
    }

    private fun apply(value: Float) {
        val f = if (reverse) 1f - value else value
        val startScale = if (target.width > 0 && card.contentWidth > 0) minOf(card.contentWidth.toFloat() / target.width, 1f) else 1f
        val scale = startScale + (1f - startScale) * f
        target.scaleX = scale
        target.scaleY = scale
        target.alpha = f
    }

    fun setDuration(duration: Long) {
        animator.duration = duration
    }

    fun setInterpolator(interpolator: Interpolator) {
        animator.interpolator = interpolator
    }

    fun addListener(listener: Animator.AnimatorListener) {
        animator.addListener(listener)
    }

    fun start() {
        animator.start()
    }

    fun cancel() {
        animator.cancel()
        apply(if (reverse) 0f else 1f)
    }
}
