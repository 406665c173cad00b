package outline

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Outlines that clip and shade views. */
object OutlineProviders {
    /** The oval that fills the view. */
    @JvmField
    val OVAL: ViewOutlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setOval(0, 0, view.width, view.height)
        }
    }
}
