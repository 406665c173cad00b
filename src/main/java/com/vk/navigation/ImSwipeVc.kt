/*
 * Drives the drag through the root's touch calls. Intercept watches a move until it passes the
 * touch slop horizontally. Start then puts the chosen side view under the content and gives the
 * root a colour background, and moveTo shifts the other children by a clamped offset. On release
 * the content either settles or slides back through a 200 ms animator, and reset restores the
 * fields and the background. Nothing happens until setActions has supplied a SwipeActions.
 */
package com.vk.navigation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs

/**
 * The horizontal swipe of the messenger's root view. A drag to the right slides the content out and
 * brings the left view in from the left edge; a drag to the left uncovers the right view. Released
 * past a third of the width, the swipe completes (the content leaves the screen); short of it, the
 * content goes back.
 */
class ImSwipeVc(private val root: ViewGroup) {

    /**
     * A rightward drag (positive dx) picks TO_LEFT, with leftView and leftColor; a leftward drag
     * picks TO_RIGHT.
     */
    enum class Swipe {
        TO_LEFT,
        TO_RIGHT
    }

    interface SwipeActions {
        val rightView: View
        val isRightSwipeEnabled: Boolean
        val leftView: View
        val isLeftSwipeEnabled: Boolean
        val isSwipeActive: Boolean
        fun onSwiped(swipe: Swipe)
        fun onSwipeProgress(swipe: Swipe, progress: Float)
        fun onSwipeStart()
        fun onSwipeReset()
    }

    private var actions: SwipeActions? = null
    private val touchSlop = ViewConfiguration.get(root.context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var swipe: Swipe? = null
    private var sideView: View? = null
    private var rootBackground: Drawable? = null
    /**
     * Signed pixels: from 0 to the width for TO_LEFT, and from minus the width to 0 for TO_RIGHT.
     */
    private var offset = 0f
    /**
     * Set when a settle ends; from then on touches are left to the children until reset.
     */
    private var swiped = false
    private var animator: ValueAnimator? = null
    private var leftColor = 0
    private var rightColor = 0

    val isAnimating: Boolean get() = animator != null

    fun setActions(actions: SwipeActions) {
        this.actions = actions
    }

    fun setLeftColor(color: Int) {
        leftColor = color
    }

    fun setRightColor(color: Int) {
        rightColor = color
    }

    fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val actions = actions ?: return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> if (swipe == null && !isAnimating) {
                val dx = ev.x - downX
                // Example with a slop of 24: a down at (100, 50) and a move to (130, 55) give dx
                // 30, which passes the slop and beats the 5 of vertical travel, so a TO_LEFT swipe
                // starts if it is enabled.
                if (abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    val direction = if (dx > 0) Swipe.TO_LEFT else Swipe.TO_RIGHT
                    val enabled = if (direction == Swipe.TO_LEFT) actions.isLeftSwipeEnabled else actions.isRightSwipeEnabled
                    if (enabled && !actions.isSwipeActive) {
                        start(direction)
                        // Counting from here keeps the content from jumping by the slop distance
                        // when it starts to follow the finger.
                        downX = ev.x
                    }
                }
            }
        }
        // True takes the rest of the gesture away from the children.
        return swipe != null && !swiped
    }

    fun onTouchEvent(ev: MotionEvent): Boolean {
        // With no swipe yet, the event runs through the same detection; claiming ACTION_DOWN makes
        // the root receive the moves that follow when no child took the touch.
        val direction = swipe ?: return onInterceptTouchEvent(ev) || (actions != null && ev.actionMasked == MotionEvent.ACTION_DOWN)
        if (swiped || isAnimating) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> moveTo(direction, ev.x - downX)
            // Example with a width of 900: the threshold is 300, so a release at offset 320
            // settles and one at 250 slides back.
            MotionEvent.ACTION_UP -> if (abs(offset) > root.width / 3f) settle(direction) else resetAnimated {}
            MotionEvent.ACTION_CANCEL -> resetAnimated {}
        }
        return true
    }

    fun swipeToLeft() = swipeTo(Swipe.TO_LEFT)

    fun swipeToRight() = swipeTo(Swipe.TO_RIGHT)

    private fun swipeTo(direction: Swipe) {
        if (actions == null || isAnimating) return
        // A swipe already going the same way settles from where it is; one going the other way is
        // undone first.
        if (swipe != direction) {
            reset()
            start(direction)
        }
        settle(direction)
    }

    /** Puts the content back at once. */
    fun reset() {
        stopAnimation()
        val direction = swipe ?: return
        // Children return to 0, and a progress of 0 is reported before onSwipeReset.
        moveTo(direction, 0f)
        root.removeView(sideView)
        root.background = rootBackground
        sideView = null
        swipe = null
        swiped = false
        actions?.onSwipeReset()
    }

    /** Slides the content back, then resets and calls [end]. */
    fun resetAnimated(end: () -> Unit) {
        val direction = swipe ?: return end()
        animate(direction, 0f) {
            reset()
            end()
        }
    }

    private fun start(direction: Swipe) {
        val actions = actions ?: return
        swipe = direction
        val view = if (direction == Swipe.TO_LEFT) actions.leftView else actions.rightView
        (view.parent as? ViewGroup)?.removeView(view)
        // Index 0 draws the side view beneath the content.
        root.addView(view, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        sideView = view
        rootBackground = root.background
        root.background = ColorDrawable(if (direction == Swipe.TO_LEFT) leftColor else rightColor)
        actions.onSwipeStart()
    }

    private fun settle(direction: Swipe) {
        val width = root.width.toFloat()
        animate(direction, if (direction == Swipe.TO_LEFT) width else -width) {
            swiped = true
            actions?.onSwiped(direction)
        }
    }

    private fun stopAnimation() {
        val running = animator
        // Clearing the field before cancel makes the cancelled animator's end listener return
        // early, so its end callback never runs.
        animator = null
        running?.cancel()
    }

    private fun animate(direction: Swipe, to: Float, end: () -> Unit) {
        stopAnimation()
        animator = ValueAnimator.ofFloat(offset, to).apply {
            duration = 200
            addUpdateListener { moveTo(direction, it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (animator !== animation) return
                    animator = null
                    end()
                }
            })
            start()
        }
    }

    private fun moveTo(direction: Swipe, dx: Float) {
        val width = root.width.toFloat()
        // Example with a width of 900: TO_LEFT turns dx -40 into 0 and dx 1200 into 900; TO_RIGHT
        // turns dx 40 into 0.
        offset = if (direction == Swipe.TO_LEFT) dx.coerceIn(0f, width) else dx.coerceIn(-width, 0f)
        for (i in 0 until root.childCount) {
            val child = root.getChildAt(i)
            if (child !== sideView) child.translationX = offset
        }
        // The progress passed on is this offset in pixels, not a fraction.
        actions?.onSwipeProgress(direction, offset)
    }
}
