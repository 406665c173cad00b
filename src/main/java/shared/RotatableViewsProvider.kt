package shared

import android.view.View

/** A view whose children turn with the device: some at once, some with an animation. */
interface RotatableViewsProvider {
    fun getAnimatedViewsToRotate(): List<View>

    fun getViewsToRotate(): List<View>
}
