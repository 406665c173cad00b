package com.vk.extensions

import android.view.View

/**
 * The view with the given id below this one, as the type the caller expects; throws when there
 * is none.
 */
fun <T : View> View.findChildView(id: Int): T =
    findViewById(id) ?: throw IllegalStateException("No view with id ${resources.getResourceName(id)}")
