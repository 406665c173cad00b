/*
 * Shows a one-time hint popup anchored to a view's bounds on screen. The popup is kept so that
 * dispose can dismiss it. tryShow asks the hint manager first and creates nothing when it
 * declines.
 */
package xsna

import android.graphics.Rect
import android.view.View
import com.vk.core.util.ContextUtils
import com.vk.dto.hints.HintId
import shared.HintManager
import shared.HintPopup

/** Shows the keyboard's sticker tip once, at a view. */
class ViewHintHelper(private val hintManager: HintManager) {
    private var popup: HintPopup? = null

    fun tryShow(view: View): Boolean {
        val hintId = HintId.INFO_BUBBLE_KEYBOARD_STICKER_TIP.id
        // Without an activity there is nothing to host the popup, so the method returns false.
        val activity = ContextUtils.toActivity(view.context) ?: return false
        if (!hintManager.hints().shouldShow(hintId)) return false
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // The anchor is given in screen coordinates: the view's location plus its width and
        // height.
        val anchor = Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
        popup = hintManager.hints().create(hintId, anchor).show(activity)
        return popup != null
    }

    fun dispose() {
        popup?.dismiss()
        popup = null
    }
}
