/*
 * Wraps the subclass layout in a swipe layout inside a FrameLayout root, and keeps the dialog on
 * the activity's navigator from view creation to view destruction. Callers hand it the open and
 * close animators (fade, slide, the two card transitions and any registered
 * VideoTransitionAnimators). It blocks interaction while a registered transition runs, and
 * stopVideoPlayers cancels the card and registered transitions. The first fade animator that ends
 * marks the open animation as finished. A swipe needs both canSwipeToDismiss and canClose; while
 * it moves it fades the video views, and on release it either closes through dismissWithView or
 * reports a cancel.
 */
package com.vk.libvideo.dialogs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.animation.Interpolator
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.syvitix.android.media.VideoTracker
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.libvideo.ui.layout.AbstractSwipeLayout
import com.vk.libvideo.ui.layout.SwipeLayout
import xsna.AnimatedContentView
import xsna.AnimationSource
import xsna.CardTransition
import xsna.FeedCard
import xsna.NavigationEntry
import xsna.Navigators
import xsna.ReduceMotion
import xsna.VideoTransitionAnimator
import xsna.toDialogHost

/**
 * A full-screen dialog over a swipe layout whose content is a list of cards: the subclass gives
 * the layout, the list and the source it opens from; this holds the open/close animators and
 * turns the swipe into swipe start, cancel and dismiss. While shown it stands on the activity's
 * navigator, so a video dialog under it knows a feed is on top.
 */
abstract class BaseAnimationDialog : DialogFragment(), AbstractSwipeLayout.SwipeListener, NavigationEntry {
    /**
     * Set in onCreateView, so every getter that reads it throws
     * UninitializedPropertyAccessException before the view exists.
     */
    private lateinit var swipeLayout: AbstractSwipeLayout
    private lateinit var root: FrameLayout
    /**
     * Stays null until setSourceCallback or createDefaultSourceCallback is called.
     */
    private var sourceCallback: AnimationSource? = null
    /**
     * Filled lazily by presenter().
     */
    private var presenter: FeedOpenPresenter? = null
    private var firstCardAnimation: CardTransition? = null
    private var secondCardAnimation: CardTransition? = null
    private var fadeAnimator: Animator? = null
    private var slideAnimator: Animator? = null
    /**
     * Filled by registerAnimator and emptied only by stopVideoPlayers, so isInteractionBlocked
     * tracks every transition registered since the last stop.
     */
    private val transitions = ArrayList<VideoTransitionAnimator>()
    /**
     * 0 means onStart leaves the window's status bar color as it is.
     */
    private var statusBarColor = 0
    /**
     * Set only by onOpenAnimationEnd, and read by setFadeAnimator's listener to mark the open
     * animation as finished once.
     */
    private var openEnded = false
    /**
     * True from swipe start until release.
     */
    private var swiping = false

    abstract fun getLayoutId(): Int
    abstract fun getThemeId(): Int
    abstract fun onInsetsApplied(insets: Rect)
    abstract fun getAnimatedViews(): List<View>
    abstract fun getAnimationCallback(): AnimationSource
    abstract fun getContentView(): View?
    abstract fun getPlayerContentView(): AnimatedContentView?
    abstract fun isTransitioning(): Boolean
    abstract fun isVideoViewAttached(): Boolean
    abstract fun isOpened(): Boolean

    open fun getCoverView(): AnimatedContentView? = null

    open fun getPlayerType(): VideoTracker.PlayerType = VideoTracker.PlayerType.FULLSCREEN

    open fun createPresenter(): FeedOpenPresenter? = null

    open fun fillTrackingScreen(screen: UiTrackingScreen) {
        screen.setEventScreen(com.vk.stat.scheme.SchemeStat.EventScreen.VIDEO_CAROUSEL)
    }

    open fun onSwipeStateChanged(swiping: Boolean) {}

    open fun onSwipeStart() {}

    open fun onSwipeCancel() {}

    /**
     * Overrides should call super. Without openEnded set, every later setFadeAnimator keeps adding
     * listeners and each fade end calls this again.
     */
    open fun onOpenAnimationEnd() {
        openEnded = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is built, for the frameless subclass theme to
        // apply.
        setStyle(STYLE_NO_FRAME, getThemeId())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = FrameLayout(inflater.context)
        // The override forwards the system window insets to onInsetsApplied after the layout has
        // handled them.
        swipeLayout = object : SwipeLayout(inflater.context) {
            override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
                val result = super.onApplyWindowInsets(insets)
                onInsetsApplied(systemWindowInsets)
                return result
            }
        }
        swipeLayout.setSwipeListener(this)
        // Inflated with the swipe layout as parent for its layout params, but attached by addView
        // rather than by the inflater.
        swipeLayout.addView(inflater.inflate(getLayoutId(), swipeLayout, false))
        // -1 is MATCH_PARENT, so the swipe layout fills the root in both dimensions.
        root.addView(swipeLayout, FrameLayout.LayoutParams(-1, -1))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The push is paired with the removal in onDestroyView, so the entry lives as long as the
        // view.
        Navigators.from(activity)?.push(this)
    }

    override fun onDestroyView() {
        Navigators.from(activity)?.remove(this)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // MATCH_PARENT on both axes makes the window fill the screen; this is reapplied on
            // every start.
            it.setLayout(-1, -1)
            if (statusBarColor != 0) it.statusBarColor = statusBarColor
        }
    }

    fun getSwipeLayout(): AbstractSwipeLayout = swipeLayout

    fun videoContainer(): AbstractSwipeLayout = swipeLayout

    fun getRootContainer(): View = root

    /**
     * Falls back to the swipe layout when the subclass has no content view.
     */
    fun dismissTarget(): View = getContentView() ?: swipeLayout

    /**
     * A rect at the origin with the root's size, which is 0 by 0 before layout.
     */
    fun getTargetRect(): Rect = Rect(0, 0, root.width, root.height)

    fun getSourceCallback(): AnimationSource? = sourceCallback

    fun setSourceCallback(source: AnimationSource?) {
        sourceCallback = source
    }

    /** With no list cell to return to, the dialog's own player callback is the source. */
    fun createDefaultSourceCallback() {
        sourceCallback = getAnimationCallback()
    }

    fun setInitialStatusBarColor(color: Int) {
        statusBarColor = color
    }

    /**
     * Built on the first call and kept. If createPresenter returns null, null is stored, so later
     * calls try createPresenter again.
     */
    fun presenter(): FeedOpenPresenter? = presenter ?: createPresenter().also { presenter = it }

    private fun cards(): List<FeedCard> {
        // Cards are found only when the content view is a RecyclerView; otherwise the list is
        // empty. getChildAt walks the laid-out children, so the first card is the first child on
        // screen, not adapter position 0.
        val list = getContentView() as? RecyclerView ?: return emptyList()
        return (0 until list.childCount).mapNotNull { list.getChildAt(it) as? FeedCard }
    }

    fun firstCard(): FeedCard? = cards().getOrNull(0)

    fun secondCard(): FeedCard? = cards().getOrNull(1)

    /**
     * Without a card, the target is the dismiss target.
     */
    fun firstTargetView(): View = (firstCard() as? View) ?: dismissTarget()

    fun secondTargetView(): View = (secondCard() as? View) ?: dismissTarget()

    /**
     * Animations are on unless reduce motion reports enabled.
     */
    fun isAnimationEnabled(): Boolean = !ReduceMotion().isEnabled()

    fun isInteractionBlocked(): Boolean = transitions.any { it.isRunning() }

    /**
     * When both animators are set, the fade animator is returned.
     */
    fun currentAnimator(): Animator? = fadeAnimator ?: slideAnimator

    /** Cancels the card and PiP transitions still running. */
    fun stopVideoPlayers() {
        firstCardAnimation?.cancel()
        secondCardAnimation?.cancel()
        transitions.forEach { it.cancel() }
        // Clearing the list means the cancelled transitions no longer block interaction.
        transitions.clear()
    }

    fun setFirstCardAnimation(animation: CardTransition?) {
        firstCardAnimation = animation
    }

    fun setSecondCardAnimation(animation: CardTransition?) {
        secondCardAnimation = animation
    }

    /** The first fade to end is the open animation's: the dialog counts as opened from then. */
    fun setFadeAnimator(animator: Animator?) {
        fadeAnimator = animator
        // A listener is added only while the open animation has not finished. If two fades are set
        // before either ends, both get listeners; the inner check lets only the first end call
        // onOpenAnimationEnd, as long as that call sets openEnded.
        if (animator != null && !openEnded) {
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!openEnded) onOpenAnimationEnd()
                }
            })
        }
    }

    fun setSlideAnimator(animator: Animator?) {
        slideAnimator = animator
    }

    fun registerAnimator(animator: VideoTransitionAnimator) {
        transitions.add(animator)
    }

    /**
     * Identity comparison: the dialog host's top dialog must be this very instance, and the
     * fragment must be resumed.
     */
    open fun isShownOnTop(): Boolean = isResumed && activity?.toDialogHost()?.getTopDialog() === this

    open fun closeImmediately() {
        dismissAllowingStateLoss()
    }

    /**
     * The base ignores both arguments and just dismisses; subclasses may override it to animate.
     */
    open fun dismissWithView(view: View?, checkAnimation: Boolean) {
        dismiss()
    }

    /**
     * The base ignores the flag and dismisses.
     */
    open fun dismissAnimated(useBestAnimator: Boolean) {
        dismiss()
    }

    override fun dismiss() {
        // Does nothing once the fragment is detached. Allowing state loss lets it close even after
        // the activity has saved its state.
        if (isAdded) dismissAllowingStateLoss()
    }

    open fun canClose(): Boolean = true

    open fun canSwipeToDismiss(): Boolean = true

    override fun canSwipe(): Boolean = canSwipeToDismiss() && canClose()

    override fun onSwipeStarted(horizontal: Boolean) {
        swiping = true
        // The swipe state change is reported before the start hook.
        onSwipeStateChanged(true)
        onSwipeStart()
    }

    override fun onSwipeMoved(fraction: Float) {
        // The video views fade with the drag, for example fraction 0.3 gives alpha 0.7.
        swipeLayout.setVideoViewsAlpha(1f - fraction)
    }

    override fun onSwipeReleased(close: Boolean) {
        swiping = false
        if (close) {
            // On close, onSwipeStateChanged(false) is not called; the dialog dismisses with the
            // dismiss target and without the animation check.
            dismissWithView(dismissTarget(), false)
        } else {
            // On cancel, the state change comes before the cancel hook.
            onSwipeStateChanged(false)
            onSwipeCancel()
        }
    }

    companion object {
        /**
         * JvmStatic lets Java code call this on the class itself.
         */
        @JvmStatic
        fun defaultInterpolator(): Interpolator = Interpolators.create()
    }
}
