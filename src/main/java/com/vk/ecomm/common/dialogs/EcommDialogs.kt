package com.vk.ecomm.common.dialogs

import android.content.Context
import android.app.AlertDialog
import xsna.R

/** The market's small confirmation dialogs. */
object EcommDialogs {
    /**
     * Asks whether to delete a product ([isService] false) or a service; [onConfirm] runs only on
     * the delete button.
     */
    @JvmStatic
    fun showDeleteConfirmation(context: Context, isService: Boolean, onConfirm: () -> Unit): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(if (isService) R.string.market_delete_service_title else R.string.market_delete_item_title)
            .setMessage(if (isService) R.string.market_delete_service_message else R.string.market_delete_item_message)
            .setPositiveButton(R.string.confirm) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
}
