package hw0

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * A dialog that offers a list of choices.
 */
object ChoiceDialog {

    /**
     * [applier] gets the index of the chosen element; the dialog closes on a choice.
     */
    @JvmStatic
    fun createChoiceDialog(context: Context, title: String, elements: List<String>, applier: (Int) -> Unit): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(elements.toTypedArray()) { dialog, which ->
                applier(which)
                dialog.dismiss()
            }
            .create()
}
