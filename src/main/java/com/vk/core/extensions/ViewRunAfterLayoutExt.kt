package com.vk.core.extensions

import android.view.View
import layouthelpers.LayoutCallbacks

/** Runs [action] once the view is laid out. */
fun View.runAfterLayout(action: () -> Unit) = LayoutCallbacks.runAfterLayout(this, false, action)
