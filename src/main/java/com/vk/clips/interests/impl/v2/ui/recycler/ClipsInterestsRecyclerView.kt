package com.vk.clips.interests.impl.v2.ui.recycler

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * The interests grid: its lower edge fades (over the length the screen sets) so the tiles
 * disappear under the buttons.
 */
class ClipsInterestsRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {

    init {
        isVerticalFadingEdgeEnabled = true
    }

    override fun getTopFadingEdgeStrength(): Float = 0f

    override fun getBottomFadingEdgeStrength(): Float = if (canScrollVertically(1)) 1f else 0f
}
