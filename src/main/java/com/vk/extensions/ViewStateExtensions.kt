package com.vk.extensions

import android.graphics.RectF
import android.util.TypedValue
import android.view.View

/** Shows the view when visible is true, else makes it GONE. */
fun View.isVisibleOld(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** The colour the context's theme gives the attribute. */
fun View.attrColor(attr: Int): Int {
    val value = TypedValue()
    context.theme.resolveAttribute(attr, value, true)
    return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
}

/** The view's bounds on the screen. */
fun View.getGlobalAbsoluteBounds(): RectF {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return RectF(location[0].toFloat(), location[1].toFloat(), (location[0] + width).toFloat(), (location[1] + height).toFloat())
}
