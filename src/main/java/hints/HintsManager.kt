/*
 * Keeps a seen flag per hint id in the hints preference group, and builds each hint as a dialog
 * whose buttons run the given actions.
 */
package hints

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.vk.core.preference.Preference

/** The one-time hints of the app: each is shown until the user has seen it once. */
class HintsManager {

    /** A button of a hint. */
    abstract class Action(val text: CharSequence) {
        abstract fun onClick()
    }

    fun shouldShow(hintId: String): Boolean = !Preference.getPreferences(GROUP).getBoolean(hintId, false)

    fun markSeen(hintId: String) {
        Preference.getPreferences(GROUP).edit().putBoolean(hintId, true).apply()
    }

    fun createHint(hintId: String, primary: Action): Hint = Hint(hintId, primary)

    inner class Hint(private val hintId: String, private val primary: Action) {
        private var icon: Drawable? = null
        private var secondary: Action? = null

        fun setIcon(@DrawableRes icon: Int, @ColorInt tint: Int) = apply { iconRes = icon; iconTint = tint }

        private var iconRes: Int = 0
        private var iconTint: Int = 0

        fun setSecondaryAction(action: Action) = apply { secondary = action }

        fun show(activity: Activity): AlertDialog {
            // The hint is marked seen before the dialog is built, so shouldShow turns false even
            // if the dialog is dismissed without a tap.
            markSeen(hintId)
            if (iconRes != 0) {
                // An icon resource of 0 means no icon; mutate keeps the tint from changing the
                // same drawable where it is used elsewhere.
                icon = activity.getDrawable(iconRes)?.mutate()?.apply { setTint(iconTint) }
            }
            val builder = AlertDialog.Builder(activity)
                .setIcon(icon)
                .setPositiveButton(primary.text) { _, _ -> primary.onClick() }
            // The secondary action, if set, becomes the negative button; otherwise the dialog has
            // only the primary one.
            secondary?.let { action -> builder.setNegativeButton(action.text) { _, _ -> action.onClick() } }
            return builder.show()
        }
    }

    companion object {
        private const val GROUP = "hints"
    }
}
