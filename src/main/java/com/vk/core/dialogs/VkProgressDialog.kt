package com.vk.core.dialogs

import android.app.ProgressDialog
import android.content.Context

/** The app's progress dialog: a message with a spinner or a bar of the work done. */
class VkProgressDialog(context: Context) : ProgressDialog(context)
