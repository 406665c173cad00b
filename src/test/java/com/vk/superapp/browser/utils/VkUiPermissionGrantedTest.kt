/*
 * Checks that Permission.toPermissionNames turns Android permission strings into bridge names in
 * input order, dropping any without a name, and that VkUiPermissionGranted keeps its request id
 * and its list.
 */
package com.vk.superapp.browser.utils

import android.Manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/**
 * The permissions a mini app was granted, told to the page by their bridge names.
 */
class VkUiPermissionGrantedTest {

    @Test
    fun androidPermissionsBecomeBridgeNamesInOrder() {
        val names = VkUiPermissionGranted.Permission.Companion.toPermissionNames(
            listOf(Manifest.permission.CAMERA, "android.permission.SEND_SMS", Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        )
        // SEND_SMS has no name and is dropped; both storage permissions map to "storage", and the
        // duplicate is kept.
        assertEquals(listOf("camera", "audio", "storage", "storage"), names)

        val event = VkUiPermissionGranted(42L, names)
        assertEquals(42L, event.requestId)
        // The event holds the very list it was given.
        assertSame(names, event.permissions)
    }

    @Test
    fun noPermissionsGiveNoNames() {
        assertEquals(emptyList<String>(), VkUiPermissionGranted.Permission.Companion.toPermissionNames(emptyList()))
    }
}
