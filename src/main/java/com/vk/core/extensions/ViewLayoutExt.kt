package com.vk.core.extensions

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.core.view.doOnLayout

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

/** Runs [action] after each layout of the view, as long as the view lives. */
fun View.doOnEachLayout(action: (View) -> Unit) {
    addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ -> action(view) }
}

/** The vibration of a long press, as the system's settings allow. */
fun View.performLongPressFeedback() {
    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
}

/** Runs [action] once the view is laid out: now if it already is. */
fun View.runWhenLaidOut(action: () -> Unit) = doOnLayout { action() }
