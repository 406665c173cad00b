/*
 * A frame holding one centered ProgressBar, shown or taken out of layout as a whole by setIsShow.
 */
package com.vk.photos.root.albumssettings.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/** Stands in the albums settings list's place while the albums load. */
class AlbumsSettingsSkeletonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    init {
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setIsShow(show: Boolean) {
        // GONE rather than INVISIBLE, so the list underneath takes the space back.
        visibility = if (show) VISIBLE else GONE
    }
}
