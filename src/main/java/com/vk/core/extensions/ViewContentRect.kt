package com.vk.core.extensions

import android.graphics.Rect
import android.view.View

/**
 * The view's area inside its padding, in its own coordinates.
 */
fun View.contentRect(): Rect = Rect(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
