package com.vk.permission

/** The permissions that features ask for together. */
object PermissionGroups {
    @JvmField
    val locationPermissions: Array<String> = PermissionHelper.getLocationPermissions()
}
