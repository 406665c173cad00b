package com.vk.core.extensions

import android.graphics.Rect
import android.view.View
import androidx.fragment.app.Fragment
import io.reactivex.disposables.Disposable
import xsna.DisposableContainer

operator fun DisposableContainer.plusAssign(disposable: Disposable) {
    add(disposable)
}

fun View.setClickListener(listener: View.OnClickListener?) = setOnClickListener(listener)

/** The view's bounds in screen coordinates. */
fun View.boundsOnScreen(): Rect {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return Rect(location[0], location[1], location[0] + width, location[1] + height)
}

/** Keeps the dialog's container hidden (but laid out) until its open animation shows it. */
@Suppress("UnusedReceiverParameter")
fun Fragment.prepareContainer(container: View) {
    container.visibility = View.INVISIBLE
}
