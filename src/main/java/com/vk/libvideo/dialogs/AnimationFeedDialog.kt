/*
 * Runs the enter and exit animations of a video feed dialog. On view creation it registers a
 * one-shot pre-draw listener. That listener morphs the presenter's video into the first and second
 * feed cards with CardTransition, while a 0→1 ValueAnimator fades in the container background,
 * video views, volume and overlays. Dismissal goes through startDismiss, which sets the dismissing
 * flag; dismissFromView then picks a horizontal slide, a vertical slide, or animateClose, which
 * plays the card transitions in reverse. Each exit animation ends with onDismiss and then
 * finishDismiss. Every running animator is handed to the base class through the
 * set*Animation/set*Animator setters and cleared with null when it ends.
 */
package com.vk.libvideo.dialogs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.vk.core.extensions.hide
import com.vk.core.extensions.prepareContainer
import com.vk.core.extensions.show
import com.vk.media.player.video.VideoResizer
import com.vk.libvideo.ui.layout.AbstractSwipeLayout
import kotlin.math.abs
import xsna.CardTransition
import xsna.FeedCard
import xsna.ReduceMotion

abstract class AnimationFeedDialog : BaseAnimationDialog() {
    /**
     * Set by startDismiss and closeImmediately and never reset here, so once true canClose stays
     * false for the life of this dialog.
     */
    private var dismissing = false

    /**
     * The work waits for a pre-draw pass so views are measured; ensureContentSize falls back to
     * measuredWidth/measuredHeight.
     */
    private fun setupOpenAnimation() {
        val presenter = presenter()
        videoContainer().viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Without a first card it returns true and keeps the listener, so setup is retried
                // on the next pre-draw.
                val first = firstCard() ?: return true
                val second = secondCard()

                stopVideoPlayers()
                presenter?.prepareForOpen()

                // When the first card's content is GONE, the second card's content is shown for
                // the transition and hidden again by hideContentIfNeeded after the feed views fade
                // in.
                val contentHidden = first.contentView()?.visibility == View.GONE
                if (contentHidden) {
                    secondCard()?.contentView()?.show()
                }

                // Feed views start fully transparent and are only animated back to alpha 1 once
                // the fade animator ends.
                getFeedViews().setListAlpha(0.0f)

                // Removing the listener before starting animators makes this setup run only once.
                videoContainer().viewTreeObserver.removeOnPreDrawListener(this)

                // Card transitions are built only when the presenter has a video URL; otherwise
                // the open consists of the fade alone.
                if (presenter != null && presenter.videoUrl() != null) {
                    first.ensureContentSize()
                    VideoResizer.instance.applyTo(firstTargetView(), first.contentView())
                    val firstAnim = CardTransition(
                        presenter.videoUrl(), presenter.previewUrl(), presenter.contentScaleType,
                        presenter.progress().toInt(), firstTargetView(), first.contentScaleType, 0, false, first
                    )
                    // A zero duration when animations are disabled makes the transition jump to
                    // its final state while keeping the same end callbacks.
                    firstAnim.setDuration(if (isAnimationEnabled()) 300L else 0L)
                    firstAnim.setInterpolator(Interpolators.create())
                    firstAnim.start()
                    setFirstCardAnimation(firstAnim)
                }

                // Mirrors the first card's transition and is skipped when there is no second card.
                if (presenter != null && presenter.videoUrl() != null && second != null) {
                    second.ensureContentSize()
                    VideoResizer.instance.applyTo(secondTargetView(), second.contentView())
                    val secondAnim = CardTransition(
                        presenter.videoUrl(), presenter.previewUrl(), presenter.contentScaleType,
                        presenter.progress().toInt(), secondTargetView(), second.contentScaleType, 0, false, second
                    )
                    secondAnim.setDuration(if (isAnimationEnabled()) 300L else 0L)
                    secondAnim.setInterpolator(Interpolators.create())
                    secondAnim.start()
                    setSecondCardAnimation(secondAnim)
                }

                val feedViews = getOverlayViews()
                feedViews.setListAlpha(0.0f)
                // Background alpha uses a 0..255 range, unlike the 0..1 floats used for views and
                // volume.
                videoContainer().setBackgroundAlpha(0)
                videoContainer().setVideoViewsAlpha(0.0f)

                // The container stays hidden until the first animation frame
                var hidden = true

                val valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
                valueAnimator.duration = if (isAnimationEnabled()) 300L else 0L
                valueAnimator.interpolator = Interpolators.create()
                valueAnimator.addUpdateListener { animator ->
                    val value = animator.animatedValue as Float
                    // Overlay views fade in during the last quarter of the animation
                    feedViews.setListAlpha(maxOf(value - 0.75f, 0.0f) * 4.0f)
                    // The container is shown on the first frame whose value is above 0, and the
                    // flag makes sure show() runs only once.
                    if (value > 0 && hidden) {
                        videoContainer().show()
                        hidden = false
                    }
                    // Example: value 0.5 gives background alpha (0.5 * 255).toInt() = 127.
                    videoContainer().setBackgroundAlpha((value * 255).toInt())
                    videoContainer().setVideoViewsAlpha(value)
                    videoContainer().setVolume(value)
                }
                valueAnimator.addListener(object : AnimatorListenerAdapter() {
                    // Forces the final background and volume in case the last frame fell short,
                    // releases the presenter, then fades every feed view to alpha 1 over 150 ms.
                    override fun onAnimationEnd(animation: Animator) {
                        setFirstCardAnimation(null)
                        setSecondCardAnimation(null)
                        setFadeAnimator(null)
                        videoContainer().setBackgroundAlpha(255)
                        videoContainer().setVolume(1.0f)
                        releasePresenter()
                        for (view in getFeedViews()) {
                            view.animate()
                                .alpha(1.0f)
                                .setDuration(150L)
                                .withEndAction {
                                    hideContentIfNeeded(contentHidden)
                                }
                                .start()
                        }
                    }
                })
                valueAnimator.start()
                setFadeAnimator(valueAnimator)
                return true
            }
        })
    }

    /**
     * Undoes the temporary show from the open animation, but only when the content started hidden
     * and ReduceMotion is off.
     */
    private fun hideContentIfNeeded(contentHidden: Boolean) {
        if (contentHidden && !ReduceMotion().isEnabled()) {
            secondCard()?.contentView()?.hide()
        }
    }

    abstract fun getFeedViews(): List<View>
    abstract fun getOverlayViews(): List<View>

    /**
     * Returns at once while interaction is blocked. checkAnimation forces a horizontal slide. A
     * presenter whose playback has not started gives a vertical slide. Any other case, including a
     * null presenter, waits for the next pre-draw of dismissTarget before choosing.
     */
    open fun dismissFromView(view: View?, checkAnimation: Boolean, onAnimationEnded: Boolean) {
        if (isInteractionBlocked()) return
        val first = firstCard()
        val contentHidden = first?.contentView()?.visibility == View.GONE
        if (first != null && contentHidden) {
            secondCard()?.contentView()?.show()
        }
        getFeedViews().setListAlpha(0.0f)
        resetFeedState()
        val presenter = presenter()
        if (checkAnimation) {
            slideOutHorizontally()
        } else if (presenter != null && !presenter.isPlaybackStarted()) {
            slideOutVertically(view)
        } else {
            // clearAnimation stops any running view animation on the target before the choice is
            // made on its next draw.
            val target: View = dismissTarget()
            target.clearAnimation()
            target.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    target.viewTreeObserver.removeOnPreDrawListener(this)
                    // Order of precedence: animateClose first; then a horizontal slide when
                    // shouldSlideOutHorizontally() is false and onAnimationEnded is false;
                    // otherwise a vertical slide.
                    if (shouldAnimateClose()) {
                        animateClose()
                    } else if (!shouldSlideOutHorizontally() && !onAnimationEnded) {
                        slideOutHorizontally()
                    } else {
                        slideOutVertically(view)
                    }
                    return true
                }
            })
        }
    }

    abstract fun shouldAnimateClose(): Boolean
    abstract fun resetFeedState()
    abstract fun shouldSlideOutHorizontally(): Boolean

    /**
     * Plays the open in reverse: the true flag passed to CardTransition marks it as closing. No
     * ensureContentSize runs here, so a card whose content width or height is 0 gets no transition
     * and only the fade applies.
     */
    fun animateClose() {
        val presenter = presenter()
        val first = firstCard()
        val second = secondCard()
        presenter?.pauseVideo()
        if (presenter != null && first != null && first.contentWidth != 0 && first.contentHeight != 0) {
            VideoResizer.instance.applyTo(firstTargetView(), first.contentView())
            val firstAnim = CardTransition(
                presenter.videoUrl(), presenter.previewUrl(), presenter.contentScaleType,
                presenter.progress().toInt(), firstTargetView(), first.contentScaleType, 0, true, first
            )
            firstAnim.setDuration(300L)
            firstAnim.setInterpolator(Interpolators.create())
            firstAnim.start()
            setFirstCardAnimation(firstAnim)
        }
        if (presenter != null && second != null && second.contentWidth != 0 && second.contentHeight != 0) {
            VideoResizer.instance.applyTo(secondTargetView(), second.contentView())
            val secondAnim = CardTransition(
                presenter.videoUrl(), presenter.previewUrl(), presenter.contentScaleType,
                presenter.progress().toInt(), secondTargetView(), second.contentScaleType, 0, true, second
            )
            secondAnim.setDuration(300L)
            secondAnim.setInterpolator(Interpolators.create())
            secondAnim.start()
            setSecondCardAnimation(secondAnim)
        }
        val feedViews = getOverlayViews()
        // Start values are captured from the current state, so the fade scales down from wherever
        // the open or a swipe left them rather than from full values.
        val backgroundAlpha = videoContainer().backgroundAlpha
        // The overlay start alpha comes from the first overlay view, or 0 when there are none.
        val overlayAlpha = if (feedViews.isNotEmpty()) feedViews.firstOrNull()?.alpha ?: 0f else 0f
        val volume = videoContainer().volume
        val valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
        valueAnimator.duration = if (isAnimationEnabled()) 300L else 0L
        valueAnimator.interpolator = Interpolators.create()
        valueAnimator.addUpdateListener { animator ->
            val value = animator.animatedValue as Float
            // Example: with overlayAlpha 1, value 0.9 gives (0.9 - 0.75) * 4 = 0.6, and any value
            // at or below 0.75 gives 0, so overlays and video views vanish in the first quarter of
            // the reverse run.
            val overlayValue = overlayAlpha * maxOf(value - 0.75f, 0.0f) * 4.0f
            feedViews.setListAlpha(overlayValue)
            videoContainer().setVideoViewsAlpha(overlayValue)
            // Example: a captured background alpha of 200 at value 0.5 becomes 100.
            videoContainer().setBackgroundAlpha(backgroundAlpha * value)
            videoContainer().setVolume(volume * value)
        }
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // onDismiss posts the presenter callback, and finishDismiss then performs the real
                // dismiss.
                onDismiss()
                finishDismiss()
                setFirstCardAnimation(null)
                setSecondCardAnimation(null)
                setFadeAnimator(null)
            }
        })
        valueAnimator.start()
        setFadeAnimator(valueAnimator)
    }

    /**
     * Example: a view 400 tall with top -100 gives dy = -400 + 100 = -300. With no view, the
     * container moves up by its own bottom coordinate. The 300 ms duration does not depend on
     * isAnimationEnabled.
     */
    fun slideOutVertically(view: View?) {
        val dy = if (view == null) {
            -videoContainer().bottom
        } else {
            -view.height + abs(view.top)
        }
        presenter()?.pauseVideo()
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(ObjectAnimator.ofFloat(videoContainer(), View.TRANSLATION_Y, dy.toFloat()), ObjectAnimator.ofFloat(videoContainer(), AbstractSwipeLayout.VOLUME, videoContainer().volume, 0.0f))
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                setSlideAnimator(null)
                onDismiss()
                finishDismiss()
            }
        })
        animatorSet.setDuration(300L)
        animatorSet.start()
        setSlideAnimator(animatorSet)
    }

    /**
     * Translates the container right by its right coordinate while ramping volume from its current
     * value to 0 over 300 ms.
     */
    fun slideOutHorizontally() {
        presenter()?.pauseVideo()
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(ObjectAnimator.ofFloat(videoContainer(), View.TRANSLATION_X, videoContainer().right.toFloat()), ObjectAnimator.ofFloat(videoContainer(), AbstractSwipeLayout.VOLUME, videoContainer().volume, 0.0f))
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                setSlideAnimator(null)
                onDismiss()
                finishDismiss()
            }
        })
        animatorSet.setDuration(300L)
        animatorSet.start()
        setSlideAnimator(animatorSet)
    }

    /**
     * While currentAnimator() is running, this only sets the flag and does not start a dismissal
     * animation.
     */
    fun startDismiss(view: View?, checkAnimation: Boolean) {
        dismissing = true
        if (currentAnimator()?.isRunning != true) {
            dismissFromView(view, checkAnimation, onAnimationEnded = false)
        }
    }

    /**
     * Calls the superclass dismiss directly, because this class's dismiss override would route
     * back into startDismiss.
     */
    fun finishDismiss() {
        super.dismiss()
    }

    /**
     * Runs only when a dimension is 0. It keeps any positive dimension and takes the measured size
     * for the other. contentView() must be non-null here, or the !! throws.
     */
    fun FeedCard.ensureContentSize() {
        if (contentHeight == 0 || contentWidth == 0) {
            setContentSize(
                if (contentWidth > 0) contentWidth else contentView()!!.measuredWidth,
                if (contentHeight > 0) contentHeight else contentView()!!.measuredHeight
            )
        }
    }

    fun isDismissing(): Boolean = dismissing

    /**
     * Posting to the container delays the presenter's onDismissed until a later main-loop pass,
     * after finishDismiss has run.
     */
    open fun onDismiss() {
        videoContainer().post {
            presenter()?.onDismissed()
        }
    }

    fun List<View>.setListAlpha(alpha: Float) {
        forEach { it.alpha = alpha }
    }

    open fun releasePresenter() {
        presenter()?.releaseVideo()
    }

    /**
     * Skips every animation: it stops players and dismisses in the same order as the animated
     * paths.
     */
    override fun closeImmediately() {
        dismissing = true
        stopVideoPlayers()
        onDismiss()
        finishDismiss()
    }

    override fun dismissWithView(view: View?, checkAnimation: Boolean) {
        startDismiss(view, checkAnimation)
    }

    override fun dismiss() {
        dismissAnimated(false)
    }

    /**
     * useBestAnimator is not read; both entry points start the same dismissal with no view and no
     * horizontal check.
     */
    override fun dismissAnimated(useBestAnimator: Boolean) {
        startDismiss(null, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The container is prepared after the superclass has created the view hierarchy that
        // videoContainer() comes from.
        prepareContainer(videoContainer())
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupOpenAnimation()
    }

    override fun canClose(): Boolean = !dismissing && !isInteractionBlocked()

    override fun canSwipeToDismiss(): Boolean = true
}
