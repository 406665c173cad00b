package com.vk.extensions

import android.view.View

/** The view [id] below this one, which runs [onClick] when tapped (when one is given). */
fun View.findViewAndSetClick(id: Int, onClick: ((View) -> Unit)? = null): View {
    val view = find<View>(id)
    if (onClick != null) view.setOnClickListener(onClick)
    return view
}
