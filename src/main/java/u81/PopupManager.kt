/*
 * Keeps the confirmation dialogs it opened, so a caller can close them all at once.
 */
package u81

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.vk.im.ui.components.viewcontrollers.popup.Popup

/** Shows confirmations and dismisses those still shown. */
class PopupManager(private val context: Context) {
    private val shown = ArrayList<AlertDialog>()

    fun show(config: Popup, onConfirm: () -> Unit) {
        val dialog = AlertDialog.Builder(context)
            .setTitle(config.title)
            .setMessage(config.message)
            .setPositiveButton(config.positive) { _, _ -> onConfirm() }
            .setNegativeButton(config.negative, null)
            .create()
        // Removing the dialog on dismiss keeps shown limited to dialogs still on screen, however
        // they were closed.
        dialog.setOnDismissListener { shown.remove(dialog) }
        shown.add(dialog)
        dialog.show()
    }

    fun dismissAll() {
        // A dismiss can make its listener remove the dialog from shown, so the loop runs over a
        // copy.
        ArrayList(shown).forEach { it.dismiss() }
        shown.clear()
    }
}
