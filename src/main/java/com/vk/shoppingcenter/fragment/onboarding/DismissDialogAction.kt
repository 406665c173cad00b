/*
 * Action that dismisses the given dialog, used as its onboarding finish listener.
 */
package com.vk.shoppingcenter.fragment.onboarding

import androidx.appcompat.app.AlertDialog

internal class DismissDialogAction(private val dialog: AlertDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
