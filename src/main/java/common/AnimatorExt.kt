package common

import android.animation.Animator
import androidx.core.animation.doOnEnd

/** Runs [action] when the animation ends. */
fun Animator.onEnd(action: (Animator) -> Unit) {
    doOnEnd(action)
}
