package com.vk.core.extensions

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager

/**
 * Sets the top padding, keeping the other three.
 */
fun View.setPaddingTop(top: Int) {
    setPadding(paddingLeft, top, paddingRight, paddingBottom)
}

/**
 * Sets the bottom padding, keeping the other three.
 */
fun View.setPaddingBottom(bottom: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, bottom)
}

/**
 * Sets the start padding, keeping the others.
 */
fun View.setPaddingStart(start: Int) {
    setPaddingRelative(start, paddingTop, paddingEnd, paddingBottom)
}

/**
 * Sets the end padding, keeping the others.
 */
fun View.setPaddingEnd(end: Int) {
    setPaddingRelative(paddingStart, paddingTop, end, paddingBottom)
}

/**
 * Sets the start margin of a view whose layout params have margins.
 */
fun View.setMarginStart(start: Int) {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    lp.marginStart = start
    layoutParams = lp
}

/**
 * Sets the bottom margin of a view whose layout params have margins; an unchanged margin asks for
 * no new layout.
 */
fun View.setMarginBottom(bottom: Int) {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    if (lp.bottomMargin == bottom) return
    lp.bottomMargin = bottom
    layoutParams = lp
}

/**
 * A short vibration for a press of the view, as the system's settings allow.
 */
fun View.performHaptic() {
    performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY)
}

/**
 * Sets the end margin of a view whose layout params have margins.
 */
fun View.setMarginEnd(end: Int) {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    lp.marginEnd = end
    layoutParams = lp
}

/**
 * Takes the view out of the layout (GONE).
 */
fun View.hide() {
    visibility = View.GONE
}

/**
 * Shows the view (VISIBLE).
 */
fun View.show() {
    visibility = View.VISIBLE
}

/** Shows the view. */
fun View.setVisible() {
    visibility = View.VISIBLE
}

/** Hides the view, leaving no space for it. */
fun View.setGone() {
    visibility = View.GONE
}

/** Hides the view, keeping its space. */
fun View.setInvisible() {
    visibility = View.INVISIBLE
}

/**
 * Shows the view when visible, else takes it out of the layout.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.updatePaddingRelative(start: Int, top: Int, end: Int, bottom: Int) {
    setPaddingRelative(start, top, end, bottom)
}

/**
 * Sets all four margins of a view whose layout params have margins; other views stay as they are.
 */
fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    lp.setMargins(left, top, right, bottom)
    layoutParams = lp
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.makeGone() {
    visibility = View.GONE
}

private const val CLICK_LOCK_MS = 400L

/**
 * A click listener that ignores clicks coming sooner than 400 ms after the last one it let
 * through, so a double tap does not act twice.
 */
fun View.setOnClickListenerWithLock(listener: View.OnClickListener?) {
    if (listener == null) {
        setOnClickListener(null)
        return
    }
    var lastClick = 0L
    setOnClickListener { v ->
        val now = android.os.SystemClock.uptimeMillis()
        if (lastClick == 0L || now - lastClick >= CLICK_LOCK_MS) {
            lastClick = now
            listener.onClick(v)
        }
    }
}

/** The listener behind the same 400 ms lock as setOnClickListenerWithLock. */
fun debounced(listener: View.OnClickListener): View.OnClickListener {
    var lastClick = 0L
    return View.OnClickListener { v ->
        val now = android.os.SystemClock.uptimeMillis()
        if (lastClick == 0L || now - lastClick >= CLICK_LOCK_MS) {
            lastClick = now
            listener.onClick(v)
        }
    }
}

private var lastSharedClick = 0L

/**
 * Whether a click comes sooner than 400 ms after the last click the app let through; a click
 * that is not repeated becomes the last one.
 */
fun isRepeatedClick(): Boolean {
    val now = android.os.SystemClock.uptimeMillis()
    if (lastSharedClick != 0L && now - lastSharedClick in 0 until CLICK_LOCK_MS) {
        return true
    }
    lastSharedClick = now
    return false
}

/**
 * Runs the action on each click of the view.
 */
fun View.setOnClickAction(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

/** Sets the height of the view's layout params and lays it out again. */
fun View.setHeight(height: Int) {
    val params = layoutParams ?: return
    params.height = height
    layoutParams = params
}

/**
 * Sets the top and bottom paddings, keeping the side ones.
 */
fun View.setVerticalPadding(top: Int, bottom: Int) {
    setPadding(paddingLeft, top, paddingRight, bottom)
}

/**
 * Set while the app blocks touches on its views (for example during a screen transition): views
 * that honour it leave the gesture to their children meanwhile.
 */
@Volatile
var isTouchBlocked: Boolean = false

/** Runs the action with the clicked view on each click of the view. */
fun View.setOnClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

/** The same padding at the top and at the bottom, keeping the side ones. */
fun View.setVerticalPadding(padding: Int) {
    setPadding(paddingLeft, padding, paddingRight, padding)
}

/** The gap between the pages of the pager. */
fun ViewPager.applyOffset(offset: Int) {
    pageMargin = offset
}

/** The app's guard against double taps on its buttons. */
val clickThrottler: ClickThrottler = ClickThrottler(400)

/** The group's child views, in their order. */
val ViewGroup.children: List<View>
    get() = (0 until childCount).map { getChildAt(it) }

fun View.setMarginTop(top: Int) {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    if (lp.topMargin == top) return
    lp.topMargin = top
    layoutParams = lp
}

/** Runs [action] once the view is laid out: at once when it already is. */
fun View.doOnLayout(action: () -> Unit) {
    if (isLaidOut && !isLayoutRequested) {
        action()
        return
    }
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
            v.removeOnLayoutChangeListener(this)
            action()
        }
    })
}

fun View.toGone() {
    visibility = View.GONE
}

fun View.toVisible() {
    visibility = View.VISIBLE
}
