/*
 * Wraps a running ValueAnimator so a Dismissable caller can stop it by cancelling the animator.
 */
package com.vk.profile.impl.actions.thirdparty

import android.animation.ValueAnimator
import com.vk.core.util.Dismissable

internal class DismissableAnimation(val animator: ValueAnimator) : Dismissable {
    override fun dismiss() {
        animator.cancel()
    }
}
