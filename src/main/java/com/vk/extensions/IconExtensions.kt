/*
 * Sets an image with its spoken description from an IconResource, and a click listener from a
 * lambda.
 */
package com.vk.extensions

import android.view.View
import android.widget.ImageView
import com.vk.core.ui.IconResource

fun ImageView.setIcon(icon: IconResource) {
    setImageResource(icon.icon)
    contentDescription = context.getString(icon.description)
}

fun View.setOnClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}
