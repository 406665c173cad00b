@file:JvmName("ViewExtensions")

package com.vk.extensions

import android.os.SystemClock
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat

/**
 * Shows the view when visible is true, else makes it GONE.
 */
@JvmOverloads
fun View.setVisible(visible: Boolean = true) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** [setVisible] under the name some screens give it. */
fun View.setShown(shown: Boolean) {
    setVisible(shown)
}

fun View.setGone() {
    visibility = View.GONE
}

fun View.setVisibleOrGone(visible: Boolean) {
    setVisible(visible)
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Shifts the view down by the given fraction of its height: 0 is in place, 1 is fully moved out
 * below its bottom edge.
 */
fun View.applyTransform(fraction: Float = 0f) {
    translationY = height * fraction
}

/**
 * Gives the text the look (size, colour, font) that the text appearance style sets.
 */
fun TextView.applyStyle(@StyleRes style: Int) {
    TextViewCompat.setTextAppearance(this, style)
}

/**
 * Asks the system to dispatch the window insets to this view again.
 */
fun View.requestInsets() {
    ViewCompat.requestApplyInsets(this)
}

/**
 * Sets as background the colour or drawable that the theme attribute names.
 */
fun View.setBackgroundAttr(@AttrRes attr: Int) {
    val value = TypedValue()
    if (!context.theme.resolveAttribute(attr, value, true)) return
    if (value.resourceId != 0) {
        setBackgroundResource(value.resourceId)
    } else {
        setBackgroundColor(value.data)
    }
}

/**
 * A click listener that takes one click at a time: clicks within [lockMs] of the last taken one
 * are dropped, so a double tap runs the action once.
 */
fun View.setOnClickListenerWithLock(lockMs: Long = 400L, action: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = android.os.SystemClock.uptimeMillis()
        if (lastClick == 0L || now - lastClick >= lockMs) {
            lastClick = now
            action(it)
        }
    }
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** Hides the view but keeps its space (true), or shows it (false). */
fun View.setInvisible(invisible: Boolean) {
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

/** Sets a click listener that runs the action with the clicked view. */
fun View.onClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

/** Sets a click listener that runs the action with the clicked view. */
fun View.setClickListener(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

fun View.setClickListener(listener: View.OnClickListener) {
    setOnClickListener(listener)
}

/** Where the view is on screen. */
fun View.locationRect(): android.graphics.Rect {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return android.graphics.Rect(location[0], location[1], location[0] + width, location[1] + height)
}

fun View.getVisibleRect(): android.graphics.Rect {
    val rect = android.graphics.Rect()
    return if (getGlobalVisibleRect(rect)) rect else android.graphics.Rect()
}

/** The part of the view that is visible on screen, in screen coordinates; empty when none is. */
fun View.getVisibleRectF(): android.graphics.RectF {
    val rect = android.graphics.Rect()
    return if (getGlobalVisibleRect(rect)) android.graphics.RectF(rect) else android.graphics.RectF()
}

/** Measures the view to exactly [width] by [height] pixels. */
fun View.measureExactly(width: Int, height: Int) {
    measure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
    )
}

/**
 * Sets the margins of a view whose layout params take margins; other views are left as they are.
 */
fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    val params = layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}

/**
 * Inflates the layout with this group as its parent, attached to it when attachToRoot is true.
 */
fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

/**
 * Grows the view's touch area by [extra] pixels on each side, through a touch delegate on its
 * parent, once the view is laid out.
 */
fun View.expandTouchArea(extra: Int) {
    val parentView = parent as? View ?: return
    parentView.post {
        val rect = android.graphics.Rect()
        getHitRect(rect)
        rect.inset(-extra, -extra)
        parentView.touchDelegate = android.view.TouchDelegate(rect, this)
    }
}

/** Sets the width of the view's layout params and lays it out again. */
fun View.setWidth(width: Int) {
    val params = layoutParams ?: return
    params.width = width
    layoutParams = params
}

/** Runs the listener with the view and its new width and height after each layout of the view. */
fun View.addOnLayoutListener(listener: (view: View, width: Int, height: Int) -> Unit): View.OnLayoutChangeListener {
    val layoutListener = View.OnLayoutChangeListener { v, left, top, right, bottom, _, _, _, _ ->
        listener(v, right - left, bottom - top)
    }
    addOnLayoutChangeListener(layoutListener)
    return layoutListener
}

/** [inflate] under the name some views give it. */
fun ViewGroup.inflateLayout(@LayoutRes layout: Int, attachToRoot: Boolean = false): View = inflate(layout, attachToRoot)

/** The child view with the id; it must be there. */
fun View.childView(id: Int): View = findViewById(id)

/** Hands on a click only when the previous one was at least 400 ms before, so a double tap acts once. */
fun View.setDebouncedClickListener(listener: View.OnClickListener) {
    var last: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last.let { it == null || now - it >= 400L }) {
            last = now
            listener.onClick(it)
        }
    }
}

/** The view with [id] below this one; throws when there is none. */
fun <T : View> View.requireView(id: Int): T = find(id)

/** Whether a click comes too soon after the last one, and is to be ignored. */
fun shouldIgnoreClick(): Boolean = com.vk.core.extensions.isFastClick()

private const val SAFE_CLICK_LOCK_MS = 400L
private var lastSafeClick = 0L

/** True for a while after a click through [setSafeOnClickListener], so that a second tap is dropped. */
fun isClickBlocked(): Boolean = lastSafeClick != 0L && SystemClock.uptimeMillis() - lastSafeClick < SAFE_CLICK_LOCK_MS

/** A click listener that is skipped while another safe click is still fresh (see [isClickBlocked]). */
fun View.setSafeOnClickListener(listener: View.OnClickListener) {
    setOnClickListener {
        if (!isClickBlocked()) {
            lastSafeClick = SystemClock.uptimeMillis()
            listener.onClick(it)
        }
    }
}

/** Shows the view (true) or takes it out of the layout (false). */
fun View.toggleVisibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** The view's bounds in the screen's coordinates. */
fun View.boundsOnScreen(): android.graphics.Rect {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return android.graphics.Rect(location[0], location[1], location[0] + width, location[1] + height)
}
