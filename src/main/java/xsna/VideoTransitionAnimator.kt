/*
 * Makes a view seem to travel from a start rect to a target rect, driven by one ValueAnimator that
 * runs from 0 to 1. On each frame the view, laid out at the target rect, is scaled about its
 * top-left corner and shifted toward the start rect. reverse runs the same path backwards.
 * Duration and interpolator are passed straight to the animator.
 */
package xsna

import android.graphics.Rect
import android.view.View
import android.view.animation.Interpolator
import android.animation.ValueAnimator
import com.vk.media.player.video.VideoResizer

/** Moves [view] from the rect [from] on screen to [to] (the other way when [reverse]). */
class VideoTransitionAnimator(
    private val from: Rect,
    private val clip: Rect?,
    val fromScaleType: VideoResizer.VideoFitType,
    val cornerRadius: Int,
    private val to: Rect,
    val toScaleType: VideoResizer.VideoFitType,
    val toCornerRadius: Int,
    private val reverse: Boolean,
    private val view: View,
) {
    private val animator = ValueAnimator.ofFloat(0f, 1f)

    init {
        animator.addUpdateListener {
            val v = it.animatedValue as Float
            // With reverse the fraction becomes 1 - v, so the view begins at the target size and
            // position and ends at the start rect.
            val f = if (reverse) 1f - v else v
            // A clip rect, when given, takes the place of from as the start.
            val start = clip ?: from
            // Scaling is skipped while either rect has zero size, which keeps the division safe;
            // translation still applies.
            if (to.width() > 0 && to.height() > 0 && start.width() > 0) {
                view.pivotX = 0f
                view.pivotY = 0f
                // For example, a start width of 100 and a target width of 200 at f = 0.5 give (100
                // + 50) / 200 = 0.75.
                view.scaleX = (start.width() + (to.width() - start.width()) * f) / to.width()
                view.scaleY = (start.height() + (to.height() - start.height()) * f) / to.height()
            }
            // The offset is the full distance between the two left edges at f = 0 and zero at f =
            // 1.
            view.translationX = (start.left - to.left) * (1f - f)
            view.translationY = (start.top - to.top) * (1f - f)
        }
    }

    fun setDuration(duration: Long) {
        animator.duration = duration
    }

    fun setInterpolator(interpolator: Interpolator) {
        animator.interpolator = interpolator
    }

    fun start() = animator.start()

    fun cancel() = animator.cancel()

    fun isRunning(): Boolean = animator.isRunning
}
