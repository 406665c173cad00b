package shared

import android.view.View

/** The bounce of a like button as it is pressed. */
object LikeAnimator {
    /**
     * Grows [target] to [scale] and back; a like also turns [icon] once around. Without [animate]
     * the views are only put back to their resting size.
     */
    fun animateLike(icon: View, target: View, liked: Boolean, animate: Boolean, scale: Float) {
        target.animate().cancel()
        target.scaleX = 1f
        target.scaleY = 1f
        icon.rotation = 0f
        if (!animate) return
        target.animate().scaleX(scale).scaleY(scale).setDuration(DURATION / 2).withEndAction {
            target.animate().scaleX(1f).scaleY(1f).setDuration(DURATION / 2).start()
        }.start()
        if (liked) {
            icon.animate().rotationBy(360f).setDuration(DURATION).start()
        }
    }

    private const val DURATION = 300L
}
