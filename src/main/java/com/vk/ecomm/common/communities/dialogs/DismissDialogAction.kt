/*
 * Click handler that dismisses the dialog passed to its constructor.
 */
package com.vk.ecomm.common.communities.dialogs

import android.app.Dialog
import android.view.View

internal class DismissDialogAction(private val dialog: Dialog) : (View) -> Unit {
    override fun invoke(v: View) {
        dialog.dismiss()
    }
}
