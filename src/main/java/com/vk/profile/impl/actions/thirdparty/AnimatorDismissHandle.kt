/*
 * Adapts a ValueAnimator to Dismissable, so dismissing the handle cancels the running animation.
 */
package com.vk.profile.impl.actions.thirdparty

import android.animation.ValueAnimator

import com.vk.core.util.Dismissable

internal class AnimatorDismissHandle(
    private val animator: ValueAnimator
) : Dismissable {
    override fun dismiss() {
        animator.cancel()
    }
}
