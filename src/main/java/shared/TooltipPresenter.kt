package shared

import android.view.View

/** Shows a popup's tooltip over its target's view. */
interface TooltipPresenter {
    /** False when the tooltip could not show; else [onTargetClick] or [onClose] (byBack) ends it. */
    fun show(
        view: View,
        target: PopupsController.Target,
        isTransparent: Boolean,
        onTargetClick: () -> Unit,
        onClose: (byBack: Boolean) -> Unit
    ): Boolean
}
