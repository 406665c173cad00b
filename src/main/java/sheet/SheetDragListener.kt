package sheet

import android.view.View

/**
 * Told as a sheet is dragged; this one fades the backdrop [root] with the sheet ([slideOffset] 1
 * expanded, 0 collapsed, -1 hidden).
 */
open class SheetDragListener {
    open fun onDrag(root: View?, sheet: View, slideOffset: Float) {
        root?.background?.alpha = (255 * ((slideOffset + 1f) / 2f).coerceIn(0f, 1f)).toInt()
    }
}
