/*
 * Builds the list loading footer from view_default_list_loading and tints its progress spinner
 * with the sky_300 color.
 */
package com.vk.narratives.views

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.vk.core.util.ColorUtils
import com.vk.im.R
import com.vk.lists.LoadingViewProvider

internal object NarrativeLoadingViewProvider : LoadingViewProvider {
    override fun create(context: Context, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        // Inflated with attachToRoot false, so the parent only supplies layout params and the
        // caller adds the view itself.
        val view = inflater.inflate(R.layout.view_default_list_loading, parent, false)
        view.findViewById<ProgressBar>(R.id.load_more_progress).indeterminateDrawable
            .setColorFilter(ColorUtils.getColor(context, R.color.sky_300), PorterDuff.Mode.MULTIPLY)
        return view
    }
}
