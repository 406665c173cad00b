package com.vk.ecomm.classified.product.map

import android.app.Activity
import android.content.Context
import com.vk.im.R
import com.vk.permission.PermissionHelper

/**
 * Asks again for permissions the user has refused; [onDenied] runs when they stay refused.
 */
class PermissionRequestHelper {
    fun requestPermissions(context: Context, permissions: Array<String>, onDenied: () -> Unit) {
        val activity = context as? Activity ?: return
        PermissionHelper.requestPermissions(activity, permissions, R.string.location_permission_message, onDenied = onDenied)
    }
}
