/*
 * Contract for checking and requesting permissions, each identified by the string key used in
 * requests and checks.
 */
package com.vk.webapp.commands

interface VkUiPermissionsHandler {
    enum class Permissions(val key: String) {
        GEO("geo_data"),
        PHONE("phone_number"),
        EMAIL("email")
    }

    fun hasPermission(permission: Permissions): Boolean

    fun requestPermission(permission: Permissions)
}
