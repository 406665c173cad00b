package com.vk.attachpicker.widget

import android.app.Dialog
import android.content.Context
import xsna.ProgressDialogs

/** The spinner dialog of the picker and the story editor while they load or save. */
object ProgressDialogHelper {
    @JvmStatic
    fun create(context: Context, message: Int): Dialog =
        ProgressDialogs.create(context, message).apply { setCancelable(false) }

    @JvmStatic
    fun dismiss(dialog: Dialog?) {
        dialog?.let { ProgressDialogs.dismiss(it) }
    }
}
