package com.vk.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.annotation.StringRes
import pub.devrel.easypermissions.EasyPermissions

/**
 * Asks for runtime permissions: the callback runs at once when they are granted already, else
 * when the system's answer, which the activity hands to [onRequestPermissionsResult], grants
 * them all.
 */
object PermissionHelper {

    private val pending = HashMap<Int, () -> Unit>()
    private var nextRequestCode = 0x5100

    fun contactsPermissions(): Array<String> = arrayOf(Manifest.permission.READ_CONTACTS)

    /**
     * The rationale is shown before the request when the user has refused once; false means the
     * request went to the system and the callbacks run later.
     */
    fun requestPermissions(
        activity: Activity,
        permissions: Array<String>,
        @StringRes rationale: Int,
        onGranted: () -> Unit = {}
    ): Boolean {
        if (EasyPermissions.hasPermissions(activity, *permissions)) {
            onGranted()
            return true
        }
        val requestCode = nextRequestCode++
        pending[requestCode] = onGranted
        EasyPermissions.requestPermissions(activity, activity.getString(rationale), requestCode, *permissions)
        return false
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        val onGranted = pending.remove(requestCode) ?: return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
        }
    }
}
