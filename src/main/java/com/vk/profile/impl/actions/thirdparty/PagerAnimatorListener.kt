/*
 * Brackets a ValueAnimator's run with a ViewPager2 fake drag. Start begins the drag so fakeDragBy
 * calls take effect, and end finishes it so the pager settles on a page.
 */
package com.vk.profile.impl.actions.thirdparty

import android.animation.Animator
import androidx.viewpager2.widget.ViewPager2

internal class PagerAnimatorListener(val pager: ViewPager2) :
    android.animation.Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        pager.beginFakeDrag()
    }

    override fun onAnimationEnd(animation: Animator) {
        pager.endFakeDrag()
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
