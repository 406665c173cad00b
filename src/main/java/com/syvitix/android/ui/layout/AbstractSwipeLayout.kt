package com.syvitix.android.ui.layout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowInsets
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A full-screen container that is swiped up or down to close: while dragged its content follows
 * the finger and its background fades; let go far enough, it tells [navigationCallback], else
 * it springs back. The control and overlay views it is given are kept clear of the system bars
 * by their [Inset].
 */
abstract class AbstractSwipeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    /** Which system bars a view keeps clear of. */
    enum class Inset {
        /** The bars at the sides and the top (a toolbar). */
        SIDE,

        /** The bars at the sides and the bottom (a bottom panel). */
        BOTTOM,

        /** None: the view covers the whole screen. */
        NONE
    }

    interface NavigationCallback {
        /** The content was let go past the closing distance; [closeType] tells it went down. */
        fun onViewReleased(releasedChild: View, closeType: Boolean)

        /** The content was flung sideways, as a back gesture. */
        fun onNavigationBack()

        /** Whether a swipe may start now. */
        fun canGoBack(): Boolean
    }

    /** A child that tells whether the gesture on it is a swipe of the whole layout. */
    interface SwipeInterceptor {
        fun isVerticalSwipe(): Boolean

        fun isHorizontalSwipe(): Boolean
    }

    var navigationCallback: NavigationCallback? = null

    protected val controlViews = LinkedHashMap<View, Inset>()
    protected val overlayViews = LinkedHashMap<View, Inset>()

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    private var horizontal = false

    fun addControlView(view: View?, inset: Inset) {
        view?.let { controlViews[it] = inset }
        requestApplyInsets()
    }

    fun addOverlayView(view: View?, inset: Inset) {
        view?.let { overlayViews[it] = inset }
        requestApplyInsets()
    }

    /** How far the content is dragged, 0 at rest and 1 a whole height (or width) away. */
    protected abstract fun onDragged(fraction: Float)

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        @Suppress("DEPRECATION")
        val left = insets.systemWindowInsetLeft
        @Suppress("DEPRECATION")
        val top = insets.systemWindowInsetTop
        @Suppress("DEPRECATION")
        val right = insets.systemWindowInsetRight
        @Suppress("DEPRECATION")
        val bottom = insets.systemWindowInsetBottom
        (controlViews.entries + overlayViews.entries).forEach { (view, inset) ->
            when (inset) {
                Inset.SIDE -> view.setPadding(left, top, right, view.paddingBottom)
                Inset.BOTTOM -> view.setPadding(left, view.paddingTop, right, bottom)
                Inset.NONE -> Unit
            }
        }
        return super.onApplyWindowInsets(insets)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging && navigationCallback?.canGoBack() != false) {
                val dx = event.x - downX
                val dy = event.y - downY
                val interceptor = interceptorAt(event.x, event.y)
                if (interceptor != null) {
                    if (interceptor.isVerticalSwipe()) {
                        dragging = true
                        horizontal = false
                    } else if (interceptor.isHorizontalSwipe()) {
                        dragging = true
                        horizontal = true
                    }
                } else if (abs(dy) > touchSlop && abs(dy) > abs(dx)) {
                    dragging = true
                    horizontal = false
                } else if (dx > touchSlop && dx > abs(dy) * 2) {
                    dragging = true
                    horizontal = true
                }
            }
        }
        return dragging
    }

    private fun interceptorAt(x: Float, y: Float): SwipeInterceptor? {
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (child is SwipeInterceptor && child.visibility == View.VISIBLE &&
                x >= child.left && x < child.right && y >= child.top && y < child.bottom
            ) {
                return child
            }
        }
        return null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragging) {
            return event.actionMasked == MotionEvent.ACTION_DOWN
        }
        val offset = if (horizontal) (event.x - downX).coerceAtLeast(0f) else event.y - downY
        val size = (if (horizontal) width else height).coerceAtLeast(1)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> moveContent(offset, size)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                val callback = navigationCallback
                if (event.actionMasked == MotionEvent.ACTION_UP && abs(offset) > size / CLOSE_SHARE && callback != null) {
                    if (horizontal) callback.onNavigationBack() else callback.onViewReleased(this, offset > 0)
                } else {
                    ValueAnimator.ofFloat(offset, 0f).apply {
                        addUpdateListener { moveContent(it.animatedValue as Float, size) }
                        duration = 200
                        start()
                    }
                }
            }
        }
        return true
    }

    private fun moveContent(offset: Float, size: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (horizontal) child.translationX = offset else child.translationY = offset
        }
        onDragged(abs(offset) / size)
    }

    companion object {
        /** The content closes when let go past a fifth of the screen. */
        private const val CLOSE_SHARE = 5
    }
}
