package com.vk.profile.ui.skeleton

import android.view.View
import com.vk.lists.AbstractPaginatedView

/** The page's content fades in over its skeleton, which fades out once the content is shown. */
class SkeletonAnimationProvider : AbstractPaginatedView.VisibilityChangingAnimationProvider {
    override fun animateShow(shown: View, hidden: View) {
        shown.alpha = 0f
        shown.animate().alpha(1f).setDuration(DURATION_MS).start()
        hidden.visibility = View.VISIBLE
        hidden.alpha = 1f
        hidden.animate().alpha(0f).setDuration(DURATION_MS).withEndAction {
            hidden.visibility = View.GONE
            hidden.alpha = 1f
        }.start()
    }

    private companion object {
        const val DURATION_MS = 200L
    }
}
