package xsna

import com.vk.extensions.setVisible
import com.vk.imageloader.view.VKImageView
import com.vk.reactions.views.AnimatedView

/**
 * The like animation of a post's actions panel: the reaction's animation plays over the like
 * image; when it ends, or is cancelled, the animation view is hidden and the like image shows.
 */
class LikesAnimationController(
    private val likeImage: VKImageView,
    private val reactionView: AnimatedView
) {

    /** The reaction's animation played to its end. */
    fun onAnimationEnd() {
        reset()
    }

    /** Stops the animation (the panel leaves the window, or the animation could not load). */
    fun cancel() {
        reactionView.stopAnimation()
        reset()
    }

    private fun reset() {
        reactionView.setVisible(false)
        likeImage.setVisible(true)
    }
}
