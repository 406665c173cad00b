package xsna

import android.view.View

/** The grid cell a feed opens from: the view its opening animation starts at. */
interface AnimationDialogCallback {
    fun animatedView(): View?
}
