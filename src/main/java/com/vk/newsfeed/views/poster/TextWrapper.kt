/*
 * Resets its own layout height to wrap_content on every configuration change, which drops any
 * fixed height set earlier.
 */
package com.vk.newsfeed.views.poster

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

class TextWrapper @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    i: Int = 0
) : FrameLayout(context, set, i) {
    override fun onConfigurationChanged(newConfig: Configuration?) {
        // Does nothing when the view has no layout params yet.
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
