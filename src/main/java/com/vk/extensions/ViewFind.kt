package com.vk.extensions

import android.view.View

/**
 * The view with the given id below this one, of the type the caller expects.
 */
fun <T : View> View.find(id: Int): T =
    findViewById<T>(id) ?: throw IllegalStateException("No view with id $id")
