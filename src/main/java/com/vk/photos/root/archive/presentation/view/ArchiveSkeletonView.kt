/*
 * A frame with one centered ProgressBar, made visible or taken out of layout by setLoading.
 */
package com.vk.photos.root.archive.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/** Stands in the archive's grid's place while its first page loads. */
class ArchiveSkeletonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    init {
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setLoading(loading: Boolean) {
        // GONE rather than INVISIBLE, so the grid beneath gets the space back.
        visibility = if (loading) VISIBLE else GONE
    }
}
