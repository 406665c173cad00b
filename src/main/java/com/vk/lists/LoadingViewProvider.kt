package com.vk.lists

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** Makes the progress view a list shows under its items while the next page loads. */
interface LoadingViewProvider {
    fun create(context: Context, parent: ViewGroup): View
}
