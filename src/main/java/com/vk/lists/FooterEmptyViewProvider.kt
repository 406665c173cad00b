package com.vk.lists

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** Makes the view a paginated list shows under its items while it counts as empty. */
interface FooterEmptyViewProvider {
    fun createView(context: Context, viewGroup: ViewGroup): View
}
