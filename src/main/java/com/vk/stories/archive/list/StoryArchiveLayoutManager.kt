/*
 * Grid layout manager for the story archive that turns off predictive item animations and lays out
 * extra space beyond the viewport.
 */
package com.vk.stories.archive.list

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

class StoryArchiveLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    override fun getExtraLayoutSpace(state: RecyclerView.State?): Int {
        // With a screen height of 2400 px and 3 spans, 800 px of extra space is laid out.
        return Screen.height() / spanCount
    }
}
