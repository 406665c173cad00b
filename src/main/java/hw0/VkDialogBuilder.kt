package hw0

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.vk.im.ui.components.viewcontrollers.popup.Popup

/**
 * Builds the app's dialogs over an activity.
 */
class VkDialogBuilder(private val activity: Activity) {

    /**
     * Shows the popup's confirmation; [onConfirm] runs when the user accepts it.
     */
    fun showPopup(popup: Popup, onConfirm: () -> Unit): AlertDialog =
        AlertDialog.Builder(activity)
            .setTitle(popup.title)
            .setMessage(popup.message)
            .setPositiveButton(popup.positive) { _, _ -> onConfirm() }
            .setNegativeButton(popup.negative, null)
            .show()
}
