/*
 * Turns touches into card swipes. A drag moves the top card's translationX. A release past a
 * quarter of the width calls swipe. swipe asks the CardSwipeListener, may hold a right swipe as
 * pending, and otherwise calls complete. complete advances the manager's topPosition, notifies the
 * listener and the paging scroll listeners, and relays out. onLayout reports each new top card
 * once. The hint steps animate the top card only between prepareSwipeHint and finishSwipeHint.
 */
package com.vk.friends.discover

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.lists.PaginationHelper
import xsna.CardSwipeListener
import kotlin.math.abs

/**
 * The people as a stack of cards ([UsersDiscoverLayoutManager]): the top card is dragged or
 * swiped off to the right (accept) or the left (skip), as the [CardSwipeListener] allows; a
 * right swipe it holds waits for [confirmPendingSwipe] or [cancelPendingSwipe]. The swipe hint
 * moves the top card by itself, step by step, telling the listener as each step ends.
 */
class UsersDiscoverListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private val manager = UsersDiscoverLayoutManager()
    private var listener: CardSwipeListener? = null
    private val scrollListeners = ArrayList<PaginationHelper.ScrollListener>()
    private var canScrollVertical = true
    /**
     * Non-null while a right swipe waits for an answer. swipe returns at once while it is set, so
     * no card moves on in either direction until confirmPendingSwipe or cancelPendingSwipe clears
     * it. pendingBySwipe records whether the held swipe came from a drag.
     */
    private var pending: Direction? = null
    private var pendingBySwipe = false
    /**
     * appearedView and appearedPosition hold the last top card reported. This makes onCardAppeared
     * fire once per new top card, not on every layout.
     */
    private var appearedView: View? = null
    private var appearedPosition = -1
    /**
     * While this is false, each hint step skips its animation and reports its end at once.
     */
    private var hinting = false
    private var downX = 0f

    init {
        layoutManager = manager
    }

    fun setCardListener(listener: CardSwipeListener) {
        this.listener = listener
    }

    fun setCanScrollVertical(canScroll: Boolean) {
        canScrollVertical = canScroll
    }

    /**
     * setCanScrollVertical can turn vertical scrolling off. Otherwise RecyclerView decides.
     */
    override fun canScrollVertically(direction: Int): Boolean = canScrollVertical && super.canScrollVertically(direction)

    fun getTopPosition(): Int = manager.topPosition

    fun attachScrollListener(listener: PaginationHelper.ScrollListener) {
        scrollListeners.add(listener)
    }

    fun detachScrollListener(listener: PaginationHelper.ScrollListener) {
        scrollListeners.remove(listener)
    }

    fun swipeRight() = swipe(Direction.Right, false)

    fun swipeLeft() = swipe(Direction.Left, false)

    fun confirmPendingSwipe() {
        val direction = pending ?: return
        pending = null
        // Reads the current topPosition. swipe cannot advance it while pending is set, so it is
        // the card that was held.
        complete(direction, manager.topPosition, pendingBySwipe)
    }

    fun cancelPendingSwipe() {
        pending = null
        // The card goes back in place but topPosition stays, so the same card remains on top.
        manager.topView()?.translationX = 0f
    }

    fun refreshCards() {
        // Only relays out. topPosition is kept, so the stack continues from the same card after
        // the data changes.
        requestLayout()
    }

    fun resetCards() {
        pending = null
        // Cancels running hint animations and clears the translation of each attached card.
        for (i in 0 until childCount) {
            getChildAt(i).apply {
                animate().cancel()
                translationX = 0f
            }
        }
    }

    fun prepareSwipeHint() {
        hinting = true
    }

    fun finishSwipeHint() {
        hinting = false
        manager.topView()?.apply {
            animate().cancel()
            translationX = 0f
        }
    }

    /**
     * The steps move the top card a third of the width to the right, back, a third to the left,
     * and back. Each step uses the manager's duration for it, e.g. 300 ms for the first.
     */
    fun playHintSwipeRight() = hint(width / 3f, manager.getSwipeRightHintDuration()) { listener?.onHintSwipeRightShown() }

    fun playHintReturnFromRight() = hint(0f, manager.getReturnFromRightHintDuration()) { listener?.onHintReturnFromRightShown() }

    fun playHintSwipeLeft() = hint(-width / 3f, manager.getSwipeLeftHintDuration()) { listener?.onHintSwipeLeftShown() }

    fun playHintReturnFromLeft() = hint(0f, manager.getReturnFromLeftHintDuration()) { listener?.onHintReturnFromLeftShown() }

    private fun hint(translation: Float, duration: Long, done: () -> Unit) {
        val view = manager.topView()
        // With hinting off or no top card, the step still reports its end, so steps chained on
        // these callbacks keep going.
        if (!hinting || view == null) {
            done()
            return
        }
        // done runs through withEndAction, which a cancel, as in finishSwipeHint, skips.
        view.animate().translationX(translation).setDuration(duration).withEndAction(done).start()
    }

    private fun swipe(direction: Direction, bySwipe: Boolean) {
        val cards = listener ?: return
        val position = manager.topPosition
        if (pending != null) return
        // A refused direction snaps the card back and calls nothing on the listener.
        val allowed = if (direction == Direction.Right) cards.canSwipeRight(position) else cards.canSwipeLeft(position)
        if (!allowed) {
            manager.topView()?.translationX = 0f
            return
        }
        // If onSwipeRightRequested returns false, the swipe is held. The card keeps its current
        // translation until the swipe is confirmed or cancelled.
        if (direction == Direction.Right && !cards.onSwipeRightRequested(position)) {
            pending = direction
            pendingBySwipe = bySwipe
            return
        }
        complete(direction, position, bySwipe)
    }

    private fun complete(direction: Direction, position: Int, bySwipe: Boolean) {
        val view = manager.topView()
        view?.translationX = 0f
        // Advances before notifying, so the callbacks already see the new top. For example,
        // swiping card 3 makes card 4 the top and reports position 3.
        manager.topPosition = position + 1
        view?.let { listener?.onCardDisappeared(it, position) }
        listener?.onCardSwiped(Direction.None, direction, position, bySwipe)
        val count = adapter?.itemCount ?: 0
        // Iterates over a copy so a listener can detach itself inside onScrolled. Each listener
        // gets the new top position and the adapter's item count.
        scrollListeners.toList().forEach { it.onScrolled(manager.topPosition, count) }
        // The relayout brings the next card on top and adds the one after it, and onLayout then
        // reports the new top card.
        requestLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val view = manager.topView() ?: return
        if (view !== appearedView || manager.topPosition != appearedPosition) {
            appearedView = view
            appearedPosition = manager.topPosition
            listener?.onCardAppeared(view, manager.topPosition)
        }
    }

    private val touchSlop = android.view.ViewConfiguration.get(context).scaledTouchSlop

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = e.x
            // Takes the gesture from the children only once horizontal movement passes the touch
            // slop, so onTouchEvent can drag the card. No other movement is intercepted here.
            MotionEvent.ACTION_MOVE -> if (abs(e.x - downX) > touchSlop) return true
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // With no top card, the touch goes to RecyclerView's own handling.
        val view = manager.topView() ?: return super.onTouchEvent(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = e.x
            // The card follows the finger horizontally from the point where the touch went down.
            MotionEvent.ACTION_MOVE -> view.translationX = e.x - downX
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val dx = e.x - downX
                // Only a release past a quarter of the width swipes; a 1080 px wide view needs
                // more than 270 px. A cancel always snaps the card back.
                if (e.actionMasked == MotionEvent.ACTION_UP && abs(dx) > width / 4f) {
                    swipe(if (dx > 0) Direction.Right else Direction.Left, true)
                } else {
                    view.translationX = 0f
                }
            }
        }
        // Consumes every event while a card is on top.
        return true
    }
}
