package shared

import android.view.View

object PopupPresenter {
    /** Shows [popup] by [anchor], aligned to the anchor's end when [alignEnd]. */
    fun show(popup: ActionsPopup.Window, anchor: View, alignEnd: Boolean) {
        if (anchor.windowToken != null) popup.show(alignEnd)
    }
}
