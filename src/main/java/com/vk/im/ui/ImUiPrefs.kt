package com.vk.im.ui

import android.content.Context
import com.vk.core.util.AppContextHolder
import com.vk.im.engine.models.camera.CameraState
import com.vk.im.ui.camera.CameraStateHolder

/**
 * The messenger UI's own settings, kept in the app's preferences.
 */
object ImUiPrefs {
    private const val KEY_CONTACTS_PERMISSION_REQUESTED = "contacts_permission_requested"

    private val prefs get() = AppContextHolder.context.getSharedPreferences("im_ui", Context.MODE_PRIVATE)

    /**
     * Whether the user was asked for access to the contacts already.
     */
    @JvmStatic
    fun isContactsPermissionRequested(): Boolean = prefs.getBoolean(KEY_CONTACTS_PERMISSION_REQUESTED, false)

    @JvmStatic
    fun setContactsPermissionRequested(requested: Boolean) {
        prefs.edit().putBoolean(KEY_CONTACTS_PERMISSION_REQUESTED, requested).apply()
    }

    /**
     * The mode of the capture the messenger's camera sent last, which it opens in again.
     */
    @JvmStatic
    fun getCameraState(): CameraState? = CameraStateHolder.get()
}
