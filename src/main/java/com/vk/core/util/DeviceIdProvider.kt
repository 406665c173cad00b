package com.vk.core.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * The device's id as the API knows it: the platform's ANDROID_ID.
 */
object DeviceIdProvider {
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
