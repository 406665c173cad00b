package com.vk.status

import android.app.AlertDialog
import android.content.Context
import com.vk.dto.common.id.UserId
import com.vk.dto.user.ImageStatus

/** Shows a user's image status: its title, in a dialog. */
object ImageStatusNavigator {
    @JvmStatic
    fun open(context: Context, ownerId: UserId, status: ImageStatus): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(status.getTitle())
            .setPositiveButton(android.R.string.ok, null)
            .show()
}
