/*
 * Lets the user drag a child view with id swipe_container to the left by up to 48 dp and, on
 * release, animates it back to zero; if it was pulled the full distance, callback.onReplyTriggered
 * fires first. onInterceptTouchEvent watches touches heading to children and takes the gesture
 * once a mainly horizontal move passes half the touch slop, after which onTouchEvent turns finger
 * movement into translationX through moveContainer. Both handlers share the pointer, position and
 * scrollState fields, and while dragging the parent is asked not to intercept so scrolling
 * ancestors do not steal the gesture. callback must be set before the first touch, and touches are
 * refused while the return animation runs.
 */
package com.vk.core.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator

import com.vk.common.view.disableable.DisableableFrameLayout

import kotlin.math.abs
import kotlin.math.max


/**
 * Контейнер, который свайпом влево сдвигает дочерний view [R.id.swipe_container]
 * и после отпускания анимированно возвращает его на место.
 */
class FrameLayoutSwiped @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DisableableFrameLayout(context, attrs, defStyleAttr) {

    /**
     * lateinit: a touch before it is assigned throws UninitializedPropertyAccessException, since
     * both touch handlers read it.
     */
    lateinit var callback: SwipeCallback

    /**
     * Created on first use and shared by both handlers across gestures; finishSwipe and an
     * intercepted ACTION_UP clear it.
     */
    private val velocityTracker: VelocityTracker by lazy { VelocityTracker.obtain() }
    /**
     * Set when the first pointer id is not 0, making onTouchEvent swallow events without moving
     * the container.
     */
    private var ignoreTouch = false
    /**
     * True from animateBack's start until the animator ends or is cancelled; both handlers return
     * false meanwhile.
     */
    private var animating = false
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var scrollState = ScrollState.Idle
    /**
     * Coordinates are rounded to whole pixels by adding 0.5 before truncating.
     */
    private var lastX = 0
    private var lastY = 0
    /**
     * downX is the reference x for the next drag delta; onTouchEvent resets it on every move, so
     * each move yields only the step since the previous event.
     */
    private var downX = 0
    private var downY = 0
    private var offsetX = 0
    private val maxFlingVelocity: Int
    private val minFlingVelocity: Int

    private val touchSlop: Int

    /**
     * Slop and fling limits come in pixels already scaled for this display.
     */
    init {
        val vc = ViewConfiguration.get(context)
        touchSlop = vc.scaledTouchSlop
        maxFlingVelocity = vc.scaledMaximumFlingVelocity
        minFlingVelocity = vc.scaledMinimumFlingVelocity
    }

    /**
     * Returns true while touch is disabled so children get nothing, and false while animating or
     * when the callback disables swipes, leaving events to children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isTouchEnabled()) {
            return true
        }
        if (animating || !callback.isSwipeEnabled()) {
            return false
        }
        // A first pointer with an id other than 0 is treated as an extra finger: the gesture is
        // intercepted and then swallowed by onTouchEvent via ignoreTouch.
        if (ev.getPointerId(0) != 0) { //мультитач
            ignoreTouch = true
            return true
        }
        ignoreTouch = false
        // Every event seen here feeds the tracker so velocity is known if the gesture turns into a
        // drag.
        velocityTracker.addMovement(ev)
        val action = ev.actionMasked
        val actionIndex = ev.actionIndex

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = ev.getPointerId(0)
                lastX = (ev.x + 0.5f).toInt()
                downX = lastX
                lastY = (ev.y + 0.5f).toInt()
                downY = lastY
                // If a drag is still marked active when a new down arrives, the parent is kept
                // from intercepting.
                if (scrollState == ScrollState.Dragging) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                    scrollState = ScrollState.Dragging
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                activePointerId = ev.getPointerId(actionIndex)
                lastX = (ev.getX(actionIndex) + 0.5f).toInt()
                downX = lastX
                lastY = (ev.getY(actionIndex) + 0.5f).toInt()
                downY = lastY
            }

            MotionEvent.ACTION_MOVE -> {
                val index = ev.findPointerIndex(activePointerId)
                if (index < 0) {
                    return false
                }
                val x = (ev.getX(index) + 0.5f).toInt()
                val y = (ev.getY(index) + 0.5f).toInt()
                // Starts a drag when horizontal travel since the down exceeds half the slop and
                // beats vertical travel: with a 16 px slop, dx 9 and dy 4 start it, while dx 9 and
                // dy 12 leave the gesture to children.
                if (scrollState != ScrollState.Dragging) {
                    val dx = x - lastX
                    val dy = y - lastY
                    if (abs(dx) > touchSlop / 2 && abs(dx) > abs(dy)) {
                        // Moving the reference to the point where the drag began keeps the
                        // container from jumping by the distance already travelled.
                        downX = x
                        downY = y
                        parent?.requestDisallowInterceptTouchEvent(true)
                        scrollState = ScrollState.Dragging
                    }
                }
            }

            MotionEvent.ACTION_CANCEL -> cancelDrag()

            // An up arriving here means no drag took over, so the tracker and state are reset
            // without animating.
            MotionEvent.ACTION_UP -> {
                velocityTracker.clear()
                scrollState = ScrollState.Idle
                parent?.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_POINTER_UP -> onPointerUp(ev)
        }
        // Returning true takes the rest of the gesture from the children; later events go to
        // onTouchEvent.
        return scrollState == ScrollState.Dragging
    }

    /**
     * Also animates the container back, so a cancelled gesture returns it to zero and still fires
     * onReplyTriggered if it was fully pulled.
     */
    fun cancelDrag() {
        finishSwipe()
        scrollState = ScrollState.Idle
        parent?.requestDisallowInterceptTouchEvent(false)
    }

    /**
     * When the tracked finger lifts, tracking moves to pointer index 1 if the lifted one was 0,
     * otherwise to 0, and that pointer's x becomes the new reference so translation does not jump.
     */
    fun onPointerUp(e: MotionEvent) {
        val actionIndex = e.actionIndex
        if (e.getPointerId(actionIndex) == activePointerId) {
            val newIndex = if (actionIndex == 0) 1 else 0
            activePointerId = e.getPointerId(newIndex)
            val x = (e.getX(newIndex) + 0.5f).toInt()
            lastX = x
            downX = x
        }
    }

    fun isFlingAllowed() = true

    /**
     * Returns true for every event it handles; returns false when touch is disabled, while
     * animating, when swipes are off, or when the active pointer is lost during a move.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isTouchEnabled()) {
            return false
        }
        if (animating || !callback.isSwipeEnabled()) {
            return false
        }
        if (ignoreTouch) { //мультитач
            return true
        }

        var canceled = false
        // vtev is the copy of the event given to the velocity tracker at the end unless the
        // gesture already finished.
        val vtev = MotionEvent.obtain(ev)
        val action = ev.actionMasked
        val actionIndex = ev.actionIndex

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = ev.getPointerId(0)
                lastX = (ev.x + 0.5f).toInt()
                downX = lastX
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                activePointerId = ev.getPointerId(actionIndex)
                lastX = (ev.getX(actionIndex) + 0.5f).toInt()
                downX = lastX
            }

            MotionEvent.ACTION_MOVE -> {
                val index = ev.findPointerIndex(activePointerId)
                if (index < 0) {
                    return false
                }
                val x = (ev.getX(index) + 0.5f).toInt()
                // Positive when the finger has moved left since downX.
                var dx = downX - x
                if (scrollState != ScrollState.Dragging) {
                    // The first move beyond the full slop starts a drag, and the slop is
                    // subtracted so the container starts from zero: a 16 px slop and a 20 px
                    // leftward move give dx 4.
                    if (abs(dx) > touchSlop) {
                        dx = if (dx > 0) dx - touchSlop else dx + touchSlop
                        parent?.requestDisallowInterceptTouchEvent(true)
                        scrollState = ScrollState.Dragging
                    }
                }
                if (scrollState == ScrollState.Dragging) {
                    // downX follows the finger so the next move yields only the new step, while
                    // moveContainer's clamp keeps the summed translation within [-replyWidth, 0].
                    downX = x - offsetX
                    val canScrollHorizontally = moveContainer(dx)
                    if (canScrollHorizontally) {
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }

            MotionEvent.ACTION_CANCEL -> cancelDrag()


            MotionEvent.ACTION_UP -> {
                // Velocity is in pixels per second, capped at maxFlingVelocity and negated, so a
                // leftward fling is positive.
                velocityTracker.addMovement(vtev)
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                val initialVelocity =
                    -velocityTracker.getXVelocity(activePointerId)
                // Both outcomes end in finishSwipe, so a release always animates back; canceled
                // keeps this event from being added to the tracker a second time.
                if (initialVelocity != 0f && isFlingAllowed()) {
                    finishSwipe()
                    canceled = true
                } else {
                    scrollState = ScrollState.Idle
                    parent?.requestDisallowInterceptTouchEvent(false)
                    finishSwipe()
                    canceled = true
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                onPointerUp(ev)
            }
        }
        if (!canceled) {
            velocityTracker.addMovement(vtev)
        }
        vtev.recycle()
        return true
    }

    fun moveContainer(dx: Int): Boolean {
        // Subtracts dx from translationX and clamps the result to [-replyWidth, 0]: with
        // replyWidth 144 px and translationX -130, dx 30 gives -144. Returns whether translationX
        // changed, so a move pressed against either limit reports false.
        val right = Math.min(0f, max(container.translationX - dx, -replyWidth.toFloat()))
        return if (container.translationX != right) {
            container.translationX = right
            true
        } else {
            false
        }
    }

    fun finishSwipe() {
        velocityTracker.clear()
        scrollState = ScrollState.Idle
        parent?.requestDisallowInterceptTouchEvent(false)
        animateBack()
    }

    /**
     * Looked up on first use with a non-null assertion, so touching a layout without that child
     * throws.
     */
    private val container: View by lazy { findViewById<View>(R.id.swipe_container)!! }
    /**
     * 48 dp in pixels: at density 2.75 this is round(132.0) = 132.
     */
    private val replyWidth: Int by lazy {
        Math.round(
            48f * context
                .resources
                .displayMetrics
                .density
        )
    }


    /**
     * Fires onReplyTriggered before animating, and only if the container reached the full
     * -replyWidth; then translationX eases back to 0 over 180 ms with a decelerate factor of 1.8.
     */
    fun animateBack() {
        val child = container
        if (container.translationX <= -replyWidth) {
            callback.onReplyTriggered()
        }
        // Blocks both touch handlers until the listener clears it when the animation ends or is
        // cancelled.
        animating = true
        val animator = ValueAnimator.ofFloat(child.translationX, 0f)
        animator.setDuration(180)
        animator.addUpdateListener { animator1: ValueAnimator -> child.translationX = animator1.animatedValue as Float }
        animator.setInterpolator(DecelerateInterpolator(1.8f))
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                animating = false
            }

            override fun onAnimationEnd(animation: Animator) {
                animating = false
            }
        })
        animator.start()
    }

    /**
     * isSwipeEnabled is checked by both handlers on each touch event; onReplyTriggered is called
     * from animateBack.
     */
    interface SwipeCallback {
        fun onReplyTriggered()

        fun isSwipeEnabled(): Boolean
    }

    /**
     * Dragging means this view owns the horizontal gesture and has asked its parent not to
     * intercept.
     */
    enum class ScrollState {
        Idle, Dragging
    }
}
