package xsna

import android.view.View

/**
 * A view whose parts turn with the device: at once, or with an animation.
 */
interface RotatableView {
    val viewsToRotate: List<View>

    val animatedViewsToRotate: List<View>
}
