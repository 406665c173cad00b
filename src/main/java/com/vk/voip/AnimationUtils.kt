/*
 * Shows and hides views: showing fades in from transparent, hiding is instant.
 */
package com.vk.voip

import android.view.View

internal object AnimationUtils {
    fun animateVisibility(view: View, visible: Boolean) {
        // Cancelling stops an earlier fade from continuing to change alpha.
        view.animate().cancel()
        if (visible) {
            // Alpha is reset only when the view is not already visible, so a visible view does not
            // flicker.
            if (view.visibility != View.VISIBLE) view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).start()
        } else {
            view.visibility = View.GONE
        }
    }

    fun animateTranslation(view: View, translationX: Float, translationY: Float) {
        view.animate().translationX(translationX).translationY(translationY).start()
    }
}
