/*
 * Supplies DefaultErrorView instances recolored with subhead_gray text and a sky_300 button, for
 * lists that register it as their error view provider.
 */
package com.vk.narratives.views

import android.content.Context
import android.view.ViewGroup
import com.vk.core.util.ColorUtils
import com.vk.im.R
import com.vk.lists.AbstractErrorView
import com.vk.lists.DefaultErrorView
import com.vk.lists.ErrorViewProvider

internal object NarrativeErrorViewProvider : ErrorViewProvider {
    override fun create(context: Context, parent: ViewGroup): AbstractErrorView = createErrorView(context, parent)

    /**
     * A new view is built on every call, so each error footer gets its own instance.
     */
    private fun createErrorView(context: Context, parent: ViewGroup) = DefaultErrorView(context).apply {
        setErrorTextColor(ColorUtils.getColor(context, R.color.subhead_gray))
        setErrorButtonColor(ColorUtils.getColor(context, R.color.sky_300))
    }
}
