package com.vk.core.extensions

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup

/** The key under which a view keeps the time of its last accepted click. */
private val lastClickKey = "vk_last_click_time".hashCode()

/**
 * Whether the view took a click less than [millis] ago. When not, this call is the accepted click:
 * its time is kept, so that a second tap within [millis] is reported as too early.
 */
fun View.isClickedWithin(millis: Long): Boolean {
    val now = SystemClock.elapsedRealtime()
    val last = getTag(lastClickKey) as? Long
    if (last != null && now - last < millis) {
        return true
    }
    setTag(lastClickKey, now)
    return false
}

/** Whether the view took a click within the last 400 ms (a double tap), as [isClickedWithin]. */
fun View.isRecentlyClicked(): Boolean = isClickedWithin(400L)

/** The view's bottom padding becomes [inset] (the system bar below it), its other paddings stay. */
fun View.applyBottomInset(inset: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, inset)
}

/** A click on the view runs [action]. */
fun View.setClickAction(action: () -> Unit) {
    setOnClickListener { action() }
}

fun View.onClick(action: (View) -> Unit) {
    setOnClickListener(action)
}

fun ViewGroup.childViews(): List<View> = (0 until childCount).map { getChildAt(it) }
