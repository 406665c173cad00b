package com.vk.lists

import android.content.Context
import android.view.ViewGroup

/** Makes the error view a list shows under its items when the next page fails to load. */
interface ErrorViewProvider {
    fun create(context: Context, parent: ViewGroup): AbstractErrorView
}
